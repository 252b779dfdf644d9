package com.galtevel.player.network;

import com.galtevel.player.model.PackageFilmList;
import com.galtevel.player.model.PackageSeriesList;
import com.galtevel.player.model.VodChannels;

import i.a.e;
import m.s.GET;
import m.s.Query;

public interface VodService {

    /**
     * The Long argument uid2 is sent as pack_id, not as a second uid.
     */
    @GET("channels.php")
    e<VodChannels> fetchChannels(
            @Query("login") String login,
            @Query("uid") String uid,
            @Query("pack_id") Long uid2,
            @Query("serial") String serial,
            @Query("model") String model
    );

    /**
     * Film and series lists hit the same pack.php with identical parameters; only the declared
     * response type differs.
     */
    @GET("pack.php")
    e<PackageFilmList> fetchFilmList(
            @Query("login") String login,
            @Query("uid") String uid,
            @Query("pack_id") Long uid2,
            @Query("serial") String serial,
            @Query("model") String model
    );

    @GET("pack.php")
    e<PackageSeriesList> fetchSeriesList(
            @Query("login") String login,
            @Query("uid") String uid,
            @Query("pack_id") Long uid2,
            @Query("serial") String serial,
            @Query("model") String model
    );
}
