/*
 * Finds bdwebview in the source and stores it in the activity's mBdwebview field, throwing if it
 * is missing or not a BridgeWebView.
 */
package com.galtevel.player;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.itheima.view.BridgeWebView;

public class RenewWebUrlActivity_ViewBinding implements Unbinder {
  public RenewWebUrlActivity_ViewBinding(RenewWebUrlActivity target, View source) {
    target.mBdwebview = Utils.findRequiredViewAsType(source, R.id.bdwebview, "field 'mBdwebview'", BridgeWebView.class);
  }

  @Override
  public void unbind() {
  }
}
