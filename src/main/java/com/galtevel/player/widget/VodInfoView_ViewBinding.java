/*
 * Looks up the logo image and four text views of VodInfoView's layout by id and stores them in its
 * fields. ButterKnife.bind(this) in initView creates this binding before the logo click listener
 * is attached, so ivLogo is already set when that listener is attached.
 */
package com.galtevel.player.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtevel.player.R;

public class VodInfoView_ViewBinding implements Unbinder {
    public VodInfoView_ViewBinding(VodInfoView target, View source) {
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_introduction, "field 'tvIntroduction'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.tvActors = Utils.findRequiredViewAsType(source, R.id.tv_actors, "field 'tvActors'", TextView.class);
    }

    /**
     * Does nothing; the bound views stay referenced.
     */
    @Override
    public void unbind() {
    }
}
