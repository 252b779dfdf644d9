/*
 * Retrofit service that fetches the version descriptor JSON and maps it into VersionInfo.
 */
package com.galtevel.player.network;

import com.galtevel.player.model.VersionInfo;

import io.reactivex.Observable;
import retrofit2.http.GET;

public interface VersionService {

    @GET("qhd/qhd_version.json")
    Observable<VersionInfo> fetchVersion();
}
