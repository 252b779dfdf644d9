/*
 * Looks up each child view of SoftwareUpdateView's layout by id and stores it in the matching
 * field. ButterKnife.bind(this) in initView creates this binding after inflation, so the lookups
 * find the inflated views. Each lookup throws if the view is missing or has the wrong type, and
 * the quoted field name appears in that error.
 */
package com.galtevel.player.widget;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtevel.player.R;
import com.github.mmin18.widget.FlexLayout;

public class SoftwareUpdateView_ViewBinding implements Unbinder {
    public SoftwareUpdateView_ViewBinding(SoftwareUpdateView target, View source) {
        target.tvNew = Utils.findRequiredViewAsType(source, R.id.tv_new, "field 'tvNew'", TextView.class);
        target.tvVersionName = Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'tvVersionName'", TextView.class);
        target.tvPoint = Utils.findRequiredViewAsType(source, R.id.tv_point, "field 'tvPoint'", TextView.class);
        target.tvReleaseNote = Utils.findRequiredViewAsType(source, R.id.tv_release_note, "field 'tvReleaseNote'", TextView.class);
        target.flRoot = Utils.findRequiredViewAsType(source, R.id.fl_root, "field 'flRoot'", FlexLayout.class);
        target.llCheck = Utils.findRequiredViewAsType(source, R.id.ll_check, "field 'llCheck'", LinearLayout.class);
        target.btnDownload = Utils.findRequiredViewAsType(source, R.id.btn_download, "field 'btnDownload'", Button.class);
        target.flBottom = Utils.findRequiredViewAsType(source, R.id.fl_bottom, "field 'flBottom'", FrameLayout.class);
    }

    /**
     * Does nothing, so the view's fields keep their references after unbinding.
     */
    @Override
    public void unbind() {
    }
}
