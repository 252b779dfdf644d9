/*
 * Shows an icon and a progress bar in a dialog that does not dim what lies behind it. The
 * constructor inflates the layout and binds both views, so setProgressIcon and setProgress can be
 * called as soon as the dialog exists.
 */
package com.galtevel.player.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtevel.player.R;

public class VoiceAndLightProgressDialog extends Dialog {

    @BindView(R.id.progress_icon)
    ImageView progress;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    public VoiceAndLightProgressDialog(Context context) {
        super(context, R.style.DialogTheme);
        setupWindow();
    }

    private void setupWindow() {
        setContentView(R.layout.custom_hori_progress_dialog);
        ButterKnife.bind(this);
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.dimAmount = 0f;
        window.setAttributes(attrs);
    }

    public void setProgressIcon(int iconId) {
        progress.setImageResource(iconId);
    }

    /**
     * Sets the maximum before the value, so the value is clamped against the new range, not the
     * old one.
     */
    public void setProgress(int progress, int max) {
        progressBar.setMax(max);
        progressBar.setProgress(progress);
    }
}
