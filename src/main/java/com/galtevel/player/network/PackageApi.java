package com.galtevel.player.network;

import com.galtevel.player.model.PackageFilmList;
import com.galtevel.player.model.PackageSeriesList;
import com.galtevel.player.model.VodChannels;

import m.s.q;

/**
 * All three calls share one path and the same code and list parameters; only the declared result
 * type differs.
 */
public interface PackageApi {

    @m.s.e("api/getc")
    i.a.e<PackageSeriesList> getPackageSeriesList(@q("code") String code, @q("list") String list);

    @m.s.e("api/getc")
    i.a.e<PackageFilmList> getPackageFilmList(@q("code") String code, @q("list") String list);

    @m.s.e("api/getc")
    i.a.e<VodChannels> getVodChannels(@q("code") String code, @q("list") String list);
}
