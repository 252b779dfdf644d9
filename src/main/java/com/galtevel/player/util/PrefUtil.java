/*
 * Wraps one private SharedPreferences file named "default", fetched from the application context
 * on each call, with typed getters and setters.
 */
package com.galtevel.player.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galtevel.player.app.AppContextHolder;

public class PrefUtil {

    public static int getInt(String param, int defValue) {
        return getPrefs().getInt(param, defValue);
    }

    /**
     * Package-private; empties every key, including the flags DatabaseManager keeps there.
     */
    static void clearAll() {
        getPrefs().edit().clear().apply();
    }

    private static SharedPreferences getPrefs() {
        return AppContextHolder.appContext.getSharedPreferences("default", Context.MODE_PRIVATE);
    }

    public static String getString(String param) {
        String ret = "";
        try {
            // A missing key comes back as an empty string, as does a NullPointerException from the
            // lookup.
            ret = getPrefs().getString(param, "");
        } catch (NullPointerException e) {
            Logger.logException(e, "");
        }
        return ret;
    }

    public static void putInt(String param, int value) {
        // apply() updates memory at once and writes to disk in the background.
        getPrefs().edit().putInt(param, value).apply();
    }

    public static void putString(String param, String value) {
        try {
            getPrefs().edit().putString(param, value).apply();
        } catch (NullPointerException e) {
            Logger.logException(e, "");
        }
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        String value = PrefUtil.getString(key);
        // An empty stored value counts as absent, so after putString(key, "") this returns
        // defaultValue.
        if (TextUtils.isEmpty(value)) {
            value = defaultValue;
        }
        return value;
    }

}
