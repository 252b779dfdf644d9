package com.galtevel.player.network;

import com.galtevel.player.model.VersionInfo;

import i.a.e;
import m.s.GET;

public interface VersionService {

    /**
     * Fixed JSON file path; the request carries no parameters.
     */
    @GET("qhd/qhd_version.json")
    e<VersionInfo> fetchVersion();
}
