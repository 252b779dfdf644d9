package com.galtevel.player.network;

import com.galtevel.player.model.Channels;
import com.galtevel.player.model.PackageList;

import m.s.q;

public interface ChannelService {

    @m.s.e("api/getc")
    public i.a.e<Channels> fetchChannels(@q("code") String s,
                                     @q("list") String s1);

    @m.s.e("api/getc")
    public i.a.e<PackageList> fetchPackages(@q("code") String s, @q("list") String s1);
}
