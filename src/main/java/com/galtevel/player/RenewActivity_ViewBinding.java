/*
 * Finds renew_text in the source and stores it in the activity's renewText field, throwing if it
 * is missing or not a TextView.
 */
package com.galtevel.player;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RenewActivity_ViewBinding implements Unbinder {
  public RenewActivity_ViewBinding(RenewActivity target, View source) {
    target.renewText = Utils.findRequiredViewAsType(source, R.id.renew_text, "field 'renewText'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
