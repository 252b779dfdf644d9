/*
 * Handles an incoming broadcast by opening SplashActivity only when the stored auto_start
 * preference is 1; for any other value it only logs.
 */
package com.galtevel.player.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtevel.player.SplashActivity;
import com.galtevel.player.app.AppContextHolder;
import com.galtevel.player.util.Logger;
import com.galtevel.player.util.PrefUtil;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logFormatted("context name " + context.getPackageName());
        // The shared context is filled only while it is still null, so a context set elsewhere is
        // kept.
        if (AppContextHolder.appContext == null) {
            AppContextHolder.appContext = context;
        }
        int auto_start = PrefUtil.getInt("auto_start", 0);
        if (auto_start == 1) {
            Logger.logFormatted("auto start");
            Intent it = new Intent(context, SplashActivity.class);
            // A receiver's context has no activity task, so FLAG_ACTIVITY_NEW_TASK is required for
            // startActivity to launch an activity from here.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        } else {
            Logger.logFormatted("not auto start");
        }
    }
}
