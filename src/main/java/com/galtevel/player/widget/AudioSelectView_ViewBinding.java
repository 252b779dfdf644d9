/*
 * Looks up the three views that AudioSelectView declares with @BindView and assigns them to its
 * fields. findRequiredViewAsType throws, naming the field, if an id is missing or the view has a
 * different type.
 */
package com.galtevel.player.widget;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtevel.player.R;

public class AudioSelectView_ViewBinding implements Unbinder {
    @Override
    public void unbind() {

    }

    public AudioSelectView_ViewBinding(AudioSelectView target, View source) {
        target.audio_root_v = Utils.findRequiredViewAsType(source, R.id.audio_root_v, "field 'audio_root_v'", RelativeLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.select_box = Utils.findRequiredViewAsType(source, R.id.select_box, "field 'select_box'", ImageButton.class);
    }
}
