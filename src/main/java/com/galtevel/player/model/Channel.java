/*
 * Plain entity for one live channel, read and written column by column by ChannelDao; getPackId
 * gives the package key used to load the channel's package list.
 */
package com.galtevel.player.model;

/**
 * A live channel, keyed by its name. ch is the stream link; the EPG times are epoch seconds.
 * openTimes, lastTime and the flags are kept by the app, not sent by the server.
 */
public class Channel {
    public String name;
    public String ch;
    public String logo;
    public String current;
    public String next;
    public String desc_current;
    public String desc_next;
    public String start_current;
    public String end_current;
    public String start_next;
    public String end_next;
    /**
     * Null when the channel has no package; stored in a nullable INTEGER column.
     */
    public Long packId;
    public int openTimes;
    public long lastTime;
    public boolean isFavorite;
    public boolean isLock;

    public Long getPackId() {
        return packId;
    }
}
