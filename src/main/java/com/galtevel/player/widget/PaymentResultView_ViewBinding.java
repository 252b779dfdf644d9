/*
 * Assigns PaymentResultView's four fields from the payment_state, payment_msg, result_icon and
 * payment_progress views in the source. Each lookup requires the view to exist with the declared
 * type, otherwise an error names the missing field.
 */
package com.galtevel.player.widget;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galtevel.player.R;

public class PaymentResultView_ViewBinding implements Unbinder {


  public PaymentResultView_ViewBinding(PaymentResultView target, View source) {

    target.paymentState = Utils.findRequiredViewAsType(source, R.id.payment_state, "field 'paymentState'", TextView.class);
    target.paymentMsg = Utils.findRequiredViewAsType(source, R.id.payment_msg, "field 'paymentMsg'", TextView.class);
    target.resIcon = Utils.findRequiredViewAsType(source, R.id.result_icon, "field 'resIcon'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.payment_progress, "field 'progressBar'", ProgressBar.class);
  }

    @Override
    public void unbind() {

    }
}
