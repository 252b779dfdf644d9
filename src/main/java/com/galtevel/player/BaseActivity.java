/*
 * Applies a font scale from the "size" preference, default "1", to this activity's resources on
 * each creation, so text follows that setting.
 */
package com.galtevel.player;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galtevel.player.util.PrefUtil;

/**
 * Activity base class that sets the font scale.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        String sizePref = PrefUtil.getStringOrDefault("size", "1");
        // A stored "1.2" gives fontScale 1.2, text 20% larger.
        config.fontScale = Float.valueOf(sizePref);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
