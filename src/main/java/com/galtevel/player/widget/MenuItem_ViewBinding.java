/*
 * Assigns ivMenu and tvMenu of a MenuItem from the inflated row layout, and throws if either id is
 * missing or has a different type; unbind releases nothing.
 */
package com.galtevel.player.widget;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galtevel.player.R;

public class MenuItem_ViewBinding implements Unbinder {
  public MenuItem_ViewBinding(MenuItem target, View source) {
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
    target.tvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'tvMenu'", TextView.class);
  }

    @Override
    public void unbind() {

    }
}
