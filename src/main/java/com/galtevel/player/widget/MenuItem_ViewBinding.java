package com.galtevel.player.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galtevel.player.R;

public class MenuItem_ViewBinding implements Unbinder {
  public MenuItem_ViewBinding(MenuItem target, View source) {
    target.ivMenu = butterknife.b.c.b(source, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
    target.tvMenu = butterknife.b.c.b(source, R.id.tv_menu, "field 'tvMenu'", TextView.class);
  }
}
