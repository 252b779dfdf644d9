/*
 * Assigns the cb_auto checkbox to AutoStartView.mCbAuto, throwing with the field name if the view
 * is missing or is not a CheckBox.
 */
package com.galtevel.player.widget;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtevel.player.R;

public class AutoStartView_ViewBinding implements Unbinder {
    @Override
    public void unbind() {

    }

    public AutoStartView_ViewBinding(AutoStartView target, View source) {
        target.mCbAuto = Utils.findRequiredViewAsType(source, R.id.cb_auto, "field 'mCbAuto'", CheckBox.class);
    }
}
