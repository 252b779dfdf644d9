/*
 * Retrofit GET endpoints for channel and package listings. Each takes the same five query
 * parameters: login, uid, pack_id, serial and model.
 */
package com.galtevel.player.network;

import com.galtevel.player.model.PackageFilmList;
import com.galtevel.player.model.PackageSeriesList;
import com.galtevel.player.model.VodChannels;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VodService {

    /**
     * pack_id is a boxed Long, so passing null drops it from the query.
     */
    @GET("channels.php")
    Observable<VodChannels> fetchChannels(
            @Query("login") String login,
            @Query("uid") String uid,
            @Query("pack_id") Long packId,
            @Query("serial") String serial,
            @Query("model") String model
    );

    @GET("pack.php")
    Observable<PackageFilmList> fetchFilmList(
            @Query("login") String login,
            @Query("uid") String uid,
            @Query("pack_id") Long packId,
            @Query("serial") String serial,
            @Query("model") String model
    );

    /**
     * Same URL and parameters as fetchFilmList; only the type the reply is parsed into differs, so
     * the server's response for a given pack_id must fit PackageSeriesList.
     */
    @GET("pack.php")
    Observable<PackageSeriesList> fetchSeriesList(
            @Query("login") String login,
            @Query("uid") String uid,
            @Query("pack_id") Long packId,
            @Query("serial") String serial,
            @Query("model") String model
    );
}
