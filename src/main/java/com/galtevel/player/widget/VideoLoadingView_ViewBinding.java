/*
 * Looks up the four child views of VideoLoadingView's layout by id and stores them in its fields.
 * ButterKnife.bind(this) in initView creates this binding after inflation; a missing view or a
 * view of the wrong type throws, naming the field.
 */
package com.galtevel.player.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtevel.player.R;

public class VideoLoadingView_ViewBinding implements Unbinder {
    public VideoLoadingView_ViewBinding(VideoLoadingView target, View source) {
        target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
        target.videoState = Utils.findRequiredViewAsType(source, R.id.video_state, "field 'videoState'", ImageView.class);
        target.problemView = Utils.findRequiredViewAsType(source, R.id.problem_video, "field 'problemView'", VideoProblemView.class);
        target.loadState = Utils.findRequiredViewAsType(source, R.id.loading_state, "field 'loadState'", LinearLayout.class);
    }

    /**
     * Does nothing, so the fields keep their views.
     */
    @Override
    public void unbind() {
    }
}
