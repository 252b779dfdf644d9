package com.galtevel.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galtevel.player.model.Channel;
import com.galtevel.player.model.Package;
import com.galtevel.player.util.DatabaseManager;
import com.galtevel.player.util.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static Channel channel(String name, long packId) {
        Channel c = new Channel();
        c.name = name;
        c.ch = "http://streams.example/" + name + ".mp4";
        c.packId = packId;
        c.current = "Show of " + name;
        return c;
    }

    @Before
    public void setUp() {
        DatabaseManager.replacePackages(Arrays.asList(new Package(1L, "News", null, "1", false, false, -1L)), 0);
        List<Channel> channels = new ArrayList<>();
        for (String name : new String[]{"One", "Two", "Three"}) {
            channels.add(channel(name, 1));
        }
        DatabaseManager.replaceChannels(channels, 0);
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void opensOnTheFirstLiveChannel() {
        MainActivity activity = start();
        assertEquals("http://streams.example/One.mp4", activity.playingUrl);
        assertEquals(View.VISIBLE, activity.infoView.getVisibility());
        assertEquals("One", ((TextView) activity.infoView.findViewById(R.id.tv_title)).getText().toString());
    }
}
