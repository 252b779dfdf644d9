/*
 * Two queries to the same api/getc path, told apart only by the list value the caller passes; one
 * reply is parsed as channels and the other as a package list.
 */
package com.galtevel.player.network;

import com.galtevel.player.model.Channels;
import com.galtevel.player.model.PackageList;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ChannelService {

    @GET("api/getc")
    public Observable<Channels> fetchChannels(@Query("code") String s,
                                     @Query("list") String s1);

    @GET("api/getc")
    public Observable<PackageList> fetchPackages(@Query("code") String s, @Query("list") String s1);
}
