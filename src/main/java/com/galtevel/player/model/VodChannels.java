/*
 * Holds a list of VodChannel objects in a public field and is typed as a ChannelCallback.
 */
package com.galtevel.player.model;

import java.util.List;

public class VodChannels implements ChannelCallback {

    public List<VodChannel> channels;
}
