package com.galtevel.player.network;

import com.galtevel.player.model.Authentification;
import com.galtevel.player.model.Channels;
import com.galtevel.player.model.PackageList;

import m.s.q;

public interface AccountService {

    @m.s.e("channels.php")
    public i.a.e<Channels> getChannels(@q("login") String activeCode,
                                   @q("uid") String mac,
                                   @q("pack_id") Long dt,
                                   @q("serial") String serial,
                                   @q("model") String model);

    @m.s.e("act.php")
    public i.a.e<Authentification> activate(@q("login") String activeCode,
                                        @q("uid") String mac,
                                        @q("serial") String serial,
                                        @q("model") String model);

    @m.s.e("pack.php")
    public i.a.e<PackageList> getPackages(@q("login") String activeCode,
                                      @q("uid") String mac,
                                      @q("pack_id") Long dt,
                                      @q("serial") String serial,
                                      @q("model") String model);

}
