/*
 * Declares the Retrofit GET calls made against the account server: activation, plus the package
 * and per-package channel listings. Every call sends the same login, uid, serial and model query
 * parameters and returns an RxJava Observable, which ApiManager schedules and consumes.
 */
package com.galtevel.player.network;

import com.galtevel.player.model.Authentification;
import com.galtevel.player.model.Channels;
import com.galtevel.player.model.PackageList;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AccountService {

    /**
     * pack_id is a Long. Retrofit leaves a query parameter out of the URL when its value is null,
     * so a null id sends no pack_id at all.
     */
    @GET("channels.php")
    public Observable<Channels> getChannels(@Query("login") String activeCode,
                                   @Query("uid") String mac,
                                   @Query("pack_id") Long dt,
                                   @Query("serial") String serial,
                                   @Query("model") String model);

    @GET("act.php")
    public Observable<Authentification> activate(@Query("login") String activeCode,
                                        @Query("uid") String mac,
                                        @Query("serial") String serial,
                                        @Query("model") String model);

    /**
     * Uses the same parameters as getChannels but parses the reply as a package list; ApiManager
     * stores it under the given id, or under -1 when the id is null.
     */
    @GET("pack.php")
    public Observable<PackageList> getPackages(@Query("login") String activeCode,
                                      @Query("uid") String mac,
                                      @Query("pack_id") Long dt,
                                      @Query("serial") String serial,
                                      @Query("model") String model);

}
