package com.galtevel.player.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galtevel.player.R;

public class PaymentResultView_ViewBinding implements Unbinder {


  public PaymentResultView_ViewBinding(PaymentResultView target, View source) {

    target.paymentState = butterknife.b.c.b(source, R.id.payment_state, "field 'paymentState'", TextView.class);
    target.paymentMsg = butterknife.b.c.b(source, R.id.payment_msg, "field 'paymentMsg'", TextView.class);
    target.resIcon = butterknife.b.c.b(source, R.id.result_icon, "field 'resIcon'", ImageView.class);
    target.progressBar = butterknife.b.c.b(source, R.id.payment_progress, "field 'progressBar'", ProgressBar.class);
  }


}
