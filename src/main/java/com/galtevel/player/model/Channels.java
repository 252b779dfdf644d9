package com.galtevel.player.model;

import java.util.List;

public class Channels implements ChannelCallback {
    public List<Channel> channels;
}
