/*
 * Binds all twelve LiveInfoView fields from the inflated live_info_view layout, each through a
 * required, type-checked lookup. Only the language button gets a click handler here: a debouncing
 * listener forwarding to langSetting, which reaches the registered LangSettingListener. The
 * settings button is bound as a plain field, so its behaviour comes only from LiveInfoView's focus
 * listener and key handling.
 */
package com.galtevel.player.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtevel.player.R;

public class LiveInfoView_ViewBinding implements Unbinder {

    public LiveInfoView_ViewBinding(final LiveInfoView target, View source) {
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
        target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'tvCurrentTime'", TextView.class);
        target.tvCurrentName = Utils.findRequiredViewAsType(source, R.id.tv_current_name, "field 'tvCurrentName'", TextView.class);
        target.tvCurrentInfo = Utils.findRequiredViewAsType(source, R.id.tv_current_info, "field 'tvCurrentInfo'", TextView.class);
        target.tvNextTime = Utils.findRequiredViewAsType(source, R.id.tv_next_time, "field 'tvNextTime'", TextView.class);
        target.tvNextName = Utils.findRequiredViewAsType(source, R.id.tv_next_name, "field 'tvNextName'", TextView.class);
        target.tvNextInfo = Utils.findRequiredViewAsType(source, R.id.tv_next_info, "field 'tvNextInfo'", TextView.class);
        target.setAdd = Utils.findRequiredViewAsType(source, R.id.set_add, "field 'setAdd'", LinearLayout.class);
        View view;
        // findRequiredView followed by castView keeps the untyped View, so the same object that
        // fills langAdd also receives the click listener.
        view = Utils.findRequiredView(source, R.id.lang_add, "field 'langAdd' and method 'langSetting'");
        target.langAdd = Utils.castView(view, R.id.lang_add, "field 'langAdd'", LinearLayout.class);
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.langSetting();
                    }
                });
    }

    @Override
    public void unbind() {

    }
}
