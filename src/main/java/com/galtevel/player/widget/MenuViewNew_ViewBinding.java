package com.galtevel.player.widget;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.galtevel.player.R;
import com.github.mmin18.widget.FlexLayout;

public class MenuViewNew_ViewBinding implements Unbinder {


  public MenuViewNew_ViewBinding(MenuViewNew target, View source) {

    target.menuView = butterknife.b.c.b(source, R.id.menu_item_view, "field 'menuView'", MenuView.class);
    target.searchLayout = butterknife.b.c.b(source, R.id.search_layout, "field 'searchLayout'", FlexLayout.class);
    target.searchEdit = butterknife.b.c.b(source, R.id.search_ed, "field 'searchEdit'", EditText.class);
  }


}
