/*
 * Binds FontSettingView's radio group and its four size buttons from the inflated layout by id,
 * each with a type check against RadioGroup or RadioButton. Every lookup is required, so the
 * font_setting layout must define all five ids. initView depends on these fields being set before
 * it reads preferences and checks a button.
 */
package com.galtevel.player.widget;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtevel.player.R;

public class FontSettingView_ViewBinding implements Unbinder {

    public FontSettingView_ViewBinding(final FontSettingView target, View source) {
        target.sizeLayout = Utils.findRequiredViewAsType(source, R.id.size_layout, "field 'sizeLayout'", RadioGroup.class);
        target.smallSize = Utils.findRequiredViewAsType(source, R.id.small_size, "field 'smallSize'", RadioButton.class);
        target.normalSize = Utils.findRequiredViewAsType(source, R.id.normal_size, "field 'normalSize'", RadioButton.class);
        target.largeSize = Utils.findRequiredViewAsType(source, R.id.large_size, "field 'largeSize'", RadioButton.class);
        target.hugeSize = Utils.findRequiredViewAsType(source, R.id.huge_size, "field 'hugeSize'", RadioButton.class);
    }

    @Override
    public void unbind() {

    }
}
