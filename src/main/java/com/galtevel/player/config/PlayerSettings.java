/*
 * Reads player options from the app's default SharedPreferences, taking each key name from a
 * string resource. Each getter looks up its key on every call, so changes made on the settings
 * screen take effect at the next read. Boolean options default to false when unset, the pixel
 * format defaults to an empty string, and the player type is parsed from a stored string.
 */
package com.galtevel.player.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galtevel.player.R;

public class PlayerSettings {
    private Context context;
    private SharedPreferences preferences;

    public PlayerSettings(Context context) {
        // The application context is kept instead of the caller's, so holding this object does not
        // keep an Activity alive.
        this.context = context.getApplicationContext();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    /**
     * enable background play
     */

    public boolean isBackgroundPlayEnabled() {
        // Each key name lives in a resource, so these names must match the keys the preference
        // screen writes.
        String keyName = context.getString(R.string.pref_key_enable_background_play);
        return preferences.getBoolean(keyName, false);
    }

    public boolean isDetachedSurfaceTextureEnabled() {
        String keyName = context.getString(R.string.pref_key_enable_detached_surface_texture);
        return preferences.getBoolean(keyName, false);
    }

    public boolean isNoViewEnabled() {
        String keyName = context.getString(R.string.pref_key_enable_no_view);
        return preferences.getBoolean(keyName, false);
    }

    public boolean isSurfaceViewEnabled() {
        String keyName = context.getString(R.string.pref_key_enable_surface_view);
        return preferences.getBoolean(keyName, false);
    }

    public boolean isTextureViewEnabled() {
        String keyName = context.getString(R.string.pref_key_enable_texture_view);
        return preferences.getBoolean(keyName, false);
    }

    public boolean isMediaCodecResolutionChangeHandled() {
        String keyName = context.getString(R.string.pref_key_media_codec_handle_resolution_change);
        return preferences.getBoolean(keyName, false);
    }

    /**
     * An unset pixel format comes back as an empty string, not null.
     */
    public String getPixelFormat() {
        String keyName = context.getString(R.string.pref_key_pixel_format);
        return preferences.getString(keyName, "");
    }

    public int getPlayerType() {
        String keyName = context.getString(R.string.pref_key_player);
        // The player type is stored as a string, for example from a list preference, and parsed
        // here.
        String value = preferences.getString(keyName, "");
        int type;
        try {
            // A stored "2" gives 2; an unset key gives "", which throws NumberFormatException and
            // falls back to 0.
            type = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            type = 0;
        }
        return type;
    }

    public boolean isUsingMediaCodec() {
        String keyName = context.getString(R.string.pref_key_using_media_codec);
        return preferences.getBoolean(keyName, false);
    }

    public boolean isUsingMediaCodecAutoRotate() {
        String keyName = context.getString(R.string.pref_key_using_media_codec_auto_rotate);
        return preferences.getBoolean(keyName, false);
    }

    public boolean isUsingMediaDataSource() {
        String keyName = context.getString(R.string.pref_key_using_mediadatasource);
        return preferences.getBoolean(keyName, false);
    }

    public boolean isUsingOpenSlEs() {
        String keyName = context.getString(R.string.pref_key_using_opensl_es);
        return preferences.getBoolean(keyName, false);
    }


}
