/*
 * Assigns the dialog's icon and progress-bar fields from views found by id in the given root. A
 * missing view, or one of another type, makes findRequiredViewAsType throw, and unbind does
 * nothing.
 */
package com.galtevel.player.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtevel.player.R;

public class VoiceAndLightProgressDialog_ViewBinding implements Unbinder {
    public VoiceAndLightProgressDialog_ViewBinding(VoiceAndLightProgressDialog target, View source) {
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress_icon, "field 'progress'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {

    }
}
