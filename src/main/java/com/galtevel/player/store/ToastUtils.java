/*
 * Shows short toasts through the Context held in AppContextHolder.
 */
package com.galtevel.player.store;

import android.widget.Toast;

import com.galtevel.player.app.AppContextHolder;

public class ToastUtils {

    /**
     * AppContextHolder.setAppContext must have been called beforehand, because both overloads read
     * that static Context.
     */
    public static void show(int msgId) {
        Toast.makeText(AppContextHolder.appContext, msgId, Toast.LENGTH_SHORT).show();
    }

    public static void show(String msg) {
        Toast.makeText(AppContextHolder.appContext, msg, Toast.LENGTH_SHORT).show();
    }
}
