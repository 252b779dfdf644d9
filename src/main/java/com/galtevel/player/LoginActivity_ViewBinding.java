/*
 * Finds the login screen's views inside a source view and stores them in the target activity's
 * fields. It also sends clicks on the reset and login buttons to the activity's reset and login
 * methods. Each lookup throws if the id is missing or the view has the wrong type, and the quoted
 * text names the field in that error.
 */
package com.galtevel.player;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    target.etCode = Utils.findRequiredViewAsType(source, R.id.edit_code, "field 'etCode'", EditText.class);
    // One lookup serves two purposes: the view is stored in btnReset and also given the click
    // listener, so it is found once and then cast.
    View view = Utils.findRequiredView(source, R.id.btn_reset, "field 'btnReset' and method 'reset'");
    target.btnReset = Utils.castView(view, R.id.btn_reset, "field 'btnReset'", Button.class);
    // DebouncingOnClickListener ignores repeat clicks that arrive before the first one has been
    // handled on the main thread, so a fast double press calls reset only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reset();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'login'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.freePb = Utils.findRequiredViewAsType(source, R.id.pb_free, "field 'freePb'", ProgressBar.class);
    target.statementCheck = Utils.findRequiredViewAsType(source, R.id.statement_check, "field 'statementCheck'", AppCompatCheckBox.class);
    target.statementTV = Utils.findRequiredViewAsType(source, R.id.statement, "field 'statementTV'", TextView.class);
  }

  /**
   * Unbinding does not clear anything, so the target's fields keep their views afterwards.
   */
  @Override
  public void unbind() {
  }
}
