package com.galtevel.player.network;

import com.galtevel.player.model.IPEntry;

import m.s.q;

public interface IpCheckService {
    @m.s.e("authcheck.php")
    public i.a.e<IPEntry> fetchIpEntry(@q("code") String codePass);
}
