package com.galtevel.player.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtevel.player.model.Channel;
import com.galtevel.player.model.Package;
import com.galtevel.player.model.PackageFilm;
import com.galtevel.player.model.PackageSeries;
import com.galtevel.player.model.VodChannel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @After
    public void tearDown() {
        DatabaseManager.resetDatabase();
    }

    static Channel channel(String name, long packId) {
        Channel c = new Channel();
        c.name = name;
        c.ch = "http://stream/" + name;
        c.packId = packId;
        return c;
    }

    static VodChannel vod(String ch, long packId) {
        return new VodChannel(ch, "film " + ch, null, null, null, null, false, false, packId, null);
    }

    @Test
    public void refreshKeepsFavoriteLockOpenCountsAndProgress() {
        Channel news = channel("News", 1);
        news.isFavorite = true;
        news.openTimes = 4;
        DatabaseManager.replaceChannels(Arrays.asList(news, channel("Sport", 1)), 0);
        DatabaseManager.replaceChannels(Arrays.asList(channel("News", 2), channel("Sport", 2)), 0);
        Channel stored = DatabaseManager.loadChannel("News");
        assertTrue(stored.isFavorite);
        assertEquals(4, stored.openTimes);
        assertEquals(2L, (long) stored.getPackId());
        assertFalse(DatabaseManager.loadChannel("Sport").isFavorite);

        Package live = new Package(7L, "Live", null, "1", false, true, 0L);
        DatabaseManager.replacePackages(Collections.singletonList(live), 0);
        DatabaseManager.replacePackages(Collections.singletonList(new Package(7L, "Live", null, "1", false, false, 0L)), 0);
        assertTrue(DatabaseManager.getPackagesByType("1").get(0).isLock);

        VodChannel film = vod("f1", 3);
        film.progress = 1200;
        film.isLock = true;
        DatabaseManager.replaceVodChannels(Collections.singletonList(film), 0);
        DatabaseManager.replaceVodChannels(Collections.singletonList(vod("f1", 3)), 0);
        VodChannel again = DatabaseManager.loadVodChannel("f1");
        assertEquals(1200, (int) again.progress);
        assertTrue(again.isLock);
    }

    @Test
    public void aPackReplacesOnlyItsOwnRowsAndZeroTheWholeTable() {
        DatabaseManager.replaceChannels(Arrays.asList(channel("News", 1), channel("Old", 2)), 0);
        DatabaseManager.replaceChannels(Collections.singletonList(channel("Sport", 2)), 2);
        assertEquals(1, DatabaseManager.getChannelList(1).size());
        assertEquals("Sport", DatabaseManager.getChannelList(2).get(0).name);
        assertEquals(1, DatabaseManager.getChannelList(2).size());
        DatabaseManager.replaceChannels(Collections.singletonList(channel("Arts", 3)), 0);
        assertTrue(DatabaseManager.getChannelList(1).isEmpty());
    }

    @Test
    public void hasDataNeedsAllFiveTables() {
        DatabaseManager.replacePackages(Collections.singletonList(new Package(1L, "p", null, "1", false, false, 0L)), 0);
        DatabaseManager.replaceChannels(Collections.singletonList(channel("c", 1)), 0);
        DatabaseManager.replacePackageFilms(Collections.singletonList(new PackageFilm(2L, "f", null, "1", false, false, 0L)), 0);
        DatabaseManager.replaceVodChannels(Collections.singletonList(vod("v", 2)), 0);
        assertFalse(DatabaseManager.hasData());
        DatabaseManager.replacePackageSeries(Collections.singletonList(new PackageSeries(3L, "s", null, "2", false, false, 101L)), 0);
        assertTrue(DatabaseManager.hasData());
    }

    @Test
    public void searchesAreCapped() {
        List<Channel> channels = new ArrayList<>();
        List<VodChannel> films = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            channels.add(channel("Channel " + i, 1));
            films.add(vod("f" + i, i % 2));
        }
        DatabaseManager.replaceChannels(channels, 0);
        DatabaseManager.replaceVodChannels(films, 0);
        assertEquals(50, DatabaseManager.searchChannels("annel").size());
        assertEquals(1, DatabaseManager.searchChannels("Channel 42").size());
        assertEquals(6, DatabaseManager.searchVodChannels(1, "film").size());
        assertEquals(0, DatabaseManager.searchVodChannels(5, "film").size());
    }

    @Test
    public void topChannelsByOpenCountThenLastTime() {
        List<Channel> channels = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            Channel c = channel("c" + i, 1);
            c.openTimes = i < 18 ? 1 : 5;
            c.lastTime = i;
            channels.add(c);
        }
        channels.add(channel("never", 1));
        DatabaseManager.replaceChannels(channels, 0);
        List<Channel> top = DatabaseManager.getTopChannels();
        assertEquals(15, top.size());
        assertEquals("c19", top.get(0).name);
        assertEquals("c18", top.get(1).name);
        assertEquals("c17", top.get(2).name);
    }

    @Test
    public void resetEmptiesTablesAndPrefs() {
        DatabaseManager.replaceChannels(Collections.singletonList(channel("c", 1)), 0);
        PrefUtil.putString("active_code", "123456");
        DatabaseManager.resetDatabase();
        assertTrue(DatabaseManager.searchChannels("").isEmpty());
        assertTrue(PrefUtil.getStringOrDefault("active_code", "").isEmpty());
    }
}
