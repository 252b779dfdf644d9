/*
 * Assigns the radio group and its three buttons to DecodeSettingView's fields by id, throwing with
 * the field name if a view is missing or has the wrong type. These fields must be set before the
 * view's initView reads the stored mode and checks a button.
 */
package com.galtevel.player.widget;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtevel.player.R;

public class DecodeSettingView_ViewBinding implements Unbinder {
    @Override
    public void unbind() {

    }

    public DecodeSettingView_ViewBinding(DecodeSettingView target, View source) {
        target.decodeLayout = Utils.findRequiredViewAsType(source, R.id.decode_layout, "field 'decodeLayout'", RadioGroup.class);
        target.hardDecode = Utils.findRequiredViewAsType(source, R.id.hard_decode, "field 'hardDecode'", RadioButton.class);
        target.hardDecode1 = Utils.findRequiredViewAsType(source, R.id.hard_decode_1, "field 'hardDecode1'", RadioButton.class);
        target.softDecode = Utils.findRequiredViewAsType(source, R.id.soft_decode, "field 'softDecode'", RadioButton.class);
    }
}
