package com.galtevel.player.model;

/**
 * Marks the channel lists a download returns.
 */
public interface ChannelCallback {
}
