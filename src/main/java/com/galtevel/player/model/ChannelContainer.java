/*
 * Wraps a channel, a VOD channel or a package so one list can hold all three, reading the title
 * and the favorite and lock marks from whichever is set. The convert methods wrap each item of a
 * list in order. The setters change the wrapped object and then call save at once, so each toggle
 * is one database write through DatabaseManager.
 */
package com.galtevel.player.model;

import com.galtevel.player.util.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a mixed list: exactly one of a channel, a VOD channel or a package.
 */
public class ChannelContainer {
    private Channel channel;
    private VodChannel vodChannel;
    private Package pack;

    public ChannelContainer(Channel channel) {
        this.channel = channel;
    }

    public ChannelContainer(VodChannel vodChannel) {
        this.vodChannel = vodChannel;
    }

    public ChannelContainer(Package pack) {
        this.pack = pack;
    }

    /**
     * Returns a new list of the same size and order, empty for an empty input.
     */
    public static List<ChannelContainer> convertChannel(List<Channel> channels) {
        List<ChannelContainer> list = new ArrayList<>();
        for (Channel c : channels) {
            list.add(new ChannelContainer(c));
        }
        return list;
    }

    public static List<ChannelContainer> convertVodChannel(List<VodChannel> channels) {
        List<ChannelContainer> list = new ArrayList<>();
        for (VodChannel c : channels) {
            list.add(new ChannelContainer(c));
        }
        return list;
    }

    public static List<ChannelContainer> convertPackage(List<Package> packages) {
        List<ChannelContainer> list = new ArrayList<>();
        for (Package p : packages) {
            list.add(new ChannelContainer(p));
        }
        return list;
    }

    /**
     * Checks channel, then VOD channel, then package, the same order every accessor and setter
     * uses.
     */
    public String getTitle() {
        return channel != null ? channel.name : vodChannel != null ? vodChannel.name : pack.name;
    }

    public Channel getChannel() {
        return channel;
    }

    public VodChannel getVodChannel() {
        return vodChannel;
    }

    public Package getPack() {
        return pack;
    }

    /**
     * Channel marks are read directly; VOD and package marks go through Boolean.TRUE.equals, so a
     * null mark reads as false.
     */
    public boolean isFavorite() {
        return channel != null ? channel.isFavorite
                : Boolean.TRUE.equals(vodChannel != null ? vodChannel.isFavorite : pack.isFavorite);
    }

    /**
     * Changes the mark in memory, then writes it to the database straight away.
     */
    public void setIsFavorite(boolean isFavorite) {
        if (channel != null) {
            channel.isFavorite = isFavorite;
        } else if (vodChannel != null) {
            vodChannel.isFavorite = isFavorite;
        } else {
            pack.isFavorite = isFavorite;
        }
        save();
    }

    public boolean isLock() {
        return channel != null ? channel.isLock
                : Boolean.TRUE.equals(vodChannel != null ? vodChannel.isLock : pack.isLock);
    }

    public void setIsLock(boolean isLock) {
        if (channel != null) {
            channel.isLock = isLock;
        } else if (vodChannel != null) {
            vodChannel.isLock = isLock;
        } else {
            pack.isLock = isLock;
        }
        save();
    }

    /**
     * Writes the mark to the wrapped item's own row. Every package shown in these lists is a
     * PackageSeries turned into a Package, so its row is in the series table.
     */
    private void save() {
        if (channel != null) {
            DatabaseManager.updateChannel(channel);
        } else if (vodChannel != null) {
            DatabaseManager.updateVodChannel(vodChannel);
        } else {
            DatabaseManager.updatePackageSeries(PackageUtil.packageToSeries(pack));
        }
    }
}
