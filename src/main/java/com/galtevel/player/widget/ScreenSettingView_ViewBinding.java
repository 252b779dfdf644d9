package com.galtevel.player.widget;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;

import com.galtevel.player.R;

public class ScreenSettingView_ViewBinding implements Unbinder {


  public ScreenSettingView_ViewBinding(ScreenSettingView target, View source) {

    target.screenLayout = butterknife.b.c.b(source, R.id.screen_layout, "field 'screenLayout'", RadioGroup.class);
    target.screenFit = butterknife.b.c.b(source, R.id.screen_fit, "field 'screenFit'", RadioButton.class);
    target.screenFill = butterknife.b.c.b(source, R.id.screen_fill, "field 'screenFill'", RadioButton.class);
    target.screenWdith = butterknife.b.c.b(source, R.id.screen_fixed_width, "field 'screenWdith'", RadioButton.class);
    target.screenHeight = butterknife.b.c.b(source, R.id.screen_fixed_height, "field 'screenHeight'", RadioButton.class);
  }


}
