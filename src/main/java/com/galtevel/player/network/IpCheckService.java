/*
 * A single GET that sends a code and parses the reply as an IPEntry, whose URL fields ApiManager
 * uses to rebuild its services.
 */
package com.galtevel.player.network;

import com.galtevel.player.model.IPEntry;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IpCheckService {
    @GET("authcheck.php")
    public Observable<IPEntry> fetchIpEntry(@Query("code") String codePass);
}
