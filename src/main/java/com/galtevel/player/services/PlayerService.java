/*
 * Android service that cannot be bound, offering a static player accessor and helpers that build
 * its start intent and start it.
 */
package com.galtevel.player.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayerService extends Service {

    private static IMediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service is used only through startService.
        return null;
    }

    public static IMediaPlayer getPlayer() {
        return player;
    }

    public static void startService(Context context) {
        context.startService(createIntent(context));
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, PlayerService.class);
    }
}
