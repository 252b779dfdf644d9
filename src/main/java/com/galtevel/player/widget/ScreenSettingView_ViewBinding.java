/*
 * Assigns ScreenSettingView's radio group and its four mode buttons by looking up screen_layout,
 * screen_fit, screen_fill, screen_fixed_width and screen_fixed_height in the source view. Each
 * lookup requires the view to exist with the declared type, otherwise it fails with an error
 * naming the field.
 */
package com.galtevel.player.widget;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;

import com.galtevel.player.R;

public class ScreenSettingView_ViewBinding implements Unbinder {


  public ScreenSettingView_ViewBinding(ScreenSettingView target, View source) {

    target.screenLayout = Utils.findRequiredViewAsType(source, R.id.screen_layout, "field 'screenLayout'", RadioGroup.class);
    target.screenFit = Utils.findRequiredViewAsType(source, R.id.screen_fit, "field 'screenFit'", RadioButton.class);
    target.screenFill = Utils.findRequiredViewAsType(source, R.id.screen_fill, "field 'screenFill'", RadioButton.class);
    target.screenWdith = Utils.findRequiredViewAsType(source, R.id.screen_fixed_width, "field 'screenWdith'", RadioButton.class);
    target.screenHeight = Utils.findRequiredViewAsType(source, R.id.screen_fixed_height, "field 'screenHeight'", RadioButton.class);
  }

    @Override
    public void unbind() {

    }
}
