/*
 * Finds the three views MenuViewNew needs inside the inflated source and assigns them to its
 * package-private fields. Each lookup requires the id to exist with the declared type, otherwise
 * it fails with an error naming the field.
 */
package com.galtevel.player.widget;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.galtevel.player.R;
import com.github.mmin18.widget.FlexLayout;

public class MenuViewNew_ViewBinding implements Unbinder {


  public MenuViewNew_ViewBinding(MenuViewNew target, View source) {

    target.menuView = Utils.findRequiredViewAsType(source, R.id.menu_item_view, "field 'menuView'", MenuView.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", FlexLayout.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_ed, "field 'searchEdit'", EditText.class);
  }

    @Override
    public void unbind() {

    }
}
