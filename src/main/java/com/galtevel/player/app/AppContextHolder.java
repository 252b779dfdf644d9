/*
 * Keeps one Context in a static field so code without its own Context, such as ToastUtils, can
 * reach it.
 */
package com.galtevel.player.app;

import android.content.Context;

public class AppContextHolder {
    public static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }
}
