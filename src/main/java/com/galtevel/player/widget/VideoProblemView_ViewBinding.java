/*
 * Looks up the clip's VideoView and its caption by id and stores them in VideoProblemView's
 * fields. ButterKnife.bind(this) in initView creates this binding after inflation.
 */
package com.galtevel.player.widget;

import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtevel.player.R;

public class VideoProblemView_ViewBinding implements Unbinder {
    public VideoProblemView_ViewBinding(VideoProblemView target, View source) {
        target.problemView = Utils.findRequiredViewAsType(source, R.id.problem_v, "field 'problemView'", VideoView.class);
        target.problemTV = Utils.findRequiredViewAsType(source, R.id.problem_tv, "field 'problemTV'", TextView.class);
    }

    /**
     * Does nothing; the fields keep their views.
     */
    @Override
    public void unbind() {
    }
}
