/*
 * Retrofit declarations for package content; each call returns an RxJava Observable of the parsed
 * response.
 */
package com.galtevel.player.network;

import com.galtevel.player.model.PackageFilmList;
import com.galtevel.player.model.PackageSeriesList;
import com.galtevel.player.model.VodChannels;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PackageApi {

    /**
     * All three methods hit the same endpoint with the same code and list query parameters; they
     * differ only in the model type the response is parsed into.
     */
    @GET("api/getc")
    Observable<PackageSeriesList> getPackageSeriesList(@Query("code") String code, @Query("list") String list);

    @GET("api/getc")
    Observable<PackageFilmList> getPackageFilmList(@Query("code") String code, @Query("list") String list);

    @GET("api/getc")
    Observable<VodChannels> getVodChannels(@Query("code") String code, @Query("list") String list);
}
