/*
 * Connects the renewal purchase screen to its layout. It finds the product grid, the currency and
 * card-expiry spinners, the card and billing fields, and the PayPal and Stripe panels with their
 * web views, storing each in a field of the target. Six buttons get click listeners: a next and a
 * previous button for each of the card, PayPal and Stripe steps, each calling the matching
 * activity method. Every lookup throws if the id is missing or the view has the wrong type, so the
 * layout must contain all of them.
 */
package com.galtevel.player;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alihafizji.library.CreditCardEditText;
import com.galtevel.player.widget.RenewGridView;
import com.github.mmin18.widget.FlexLayout;

public class RenewProductActivity_ViewBinding implements Unbinder {
  public RenewProductActivity_ViewBinding(final RenewProductActivity target, View source) {
    target.renewGridView = Utils.findRequiredViewAsType(source, R.id.renew_layout, "field 'renewGridView'", RenewGridView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.currency_spin, "field 'spinner'", AppCompatSpinner.class);
    target.spinnerMonth = Utils.findRequiredViewAsType(source, R.id.expiry_month, "field 'spinnerMonth'", AppCompatSpinner.class);
    target.spinnerYear = Utils.findRequiredViewAsType(source, R.id.expiry_year, "field 'spinnerYear'", AppCompatSpinner.class);
    target.productLayout = Utils.findRequiredViewAsType(source, R.id.product_layout, "field 'productLayout'", LinearLayout.class);
    target.creditLayout = Utils.findRequiredViewAsType(source, R.id.credit_info_new, "field 'creditLayout'", FlexLayout.class);
    target.creditCardEditText = Utils.findRequiredViewAsType(source, R.id.credit_num, "field 'creditCardEditText'", CreditCardEditText.class);
    // The field csvEdit is bound to the id cvs_eidt; the two spellings differ, so search by both
    // when renaming.
    target.csvEdit = Utils.findRequiredViewAsType(source, R.id.cvs_eidt, "field 'csvEdit'", EditText.class);
    target.emailAddress = Utils.findRequiredViewAsType(source, R.id.email_add, "field 'emailAddress'", EditText.class);
    target.firstName = Utils.findRequiredViewAsType(source, R.id.first_name_edit, "field 'firstName'", EditText.class);
    // next_ok is both stored and clicked, so it is found once. castView then checks that it is a
    // Button before the field is set.
    View view = Utils.findRequiredView(source, R.id.next_ok, "field 'confimButton' and method 'onNextOkClick'");
    target.confimButton = Utils.castView(view, R.id.next_ok, "field 'confimButton'", Button.class);
    // The debouncing listener ignores repeat clicks that arrive before the first has been handled,
    // so a double press calls onNextOkClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextOkClick();
      }
    });
    target.paypal_v = Utils.findRequiredViewAsType(source, R.id.paypal_v, "field 'paypal_v'", FlexLayout.class);
    target.stripe_v = Utils.findRequiredViewAsType(source, R.id.stripe_v, "field 'stripe_v'", FlexLayout.class);
    target.fullname_add = Utils.findRequiredViewAsType(source, R.id.fullname_add, "field 'fullname_add'", EditText.class);
    target.lastname_add = Utils.findRequiredViewAsType(source, R.id.lastname_add, "field 'lastname_add'", EditText.class);
    target.address_add = Utils.findRequiredViewAsType(source, R.id.address_add, "field 'address_add'", EditText.class);
    target.city_ed = Utils.findRequiredViewAsType(source, R.id.city_ed, "field 'city_ed'", EditText.class);
    target.state_add = Utils.findRequiredViewAsType(source, R.id.state_add, "field 'state_add'", EditText.class);
    target.coutry_add = Utils.findRequiredViewAsType(source, R.id.coutry_add, "field 'coutry_add'", EditText.class);
    target.phone_add = Utils.findRequiredViewAsType(source, R.id.phone_add, "field 'phone_add'", EditText.class);
    target.paypal_first_name = Utils.findRequiredViewAsType(source, R.id.paypal_first_name, "field 'paypal_first_name'", EditText.class);
    target.paypal_last_name = Utils.findRequiredViewAsType(source, R.id.paypal_last_name, "field 'paypal_last_name'", EditText.class);
    target.paypal_email = Utils.findRequiredViewAsType(source, R.id.paypal_email, "field 'paypal_email'", EditText.class);
    // The PayPal next button is wired the same way as next_ok, calling onPalpayNextOkClick.
    view = Utils.findRequiredView(source, R.id.paypal_next_ok, "field 'paypal_next_ok' and method 'onPalpayNextOkClick'");
    target.paypal_next_ok = Utils.castView(view, R.id.paypal_next_ok, "field 'paypal_next_ok'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPalpayNextOkClick();
      }
    });
    target.webview_v = Utils.findRequiredViewAsType(source, R.id.webview_v, "field 'webview_v'", FlexLayout.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.stripe_first_name = Utils.findRequiredViewAsType(source, R.id.stripe_first_name, "field 'stripe_first_name'", EditText.class);
    target.stripe_last_name = Utils.findRequiredViewAsType(source, R.id.stripe_last_name, "field 'stripe_last_name'", EditText.class);
    target.stripe_email = Utils.findRequiredViewAsType(source, R.id.stripe_email, "field 'stripe_email'", EditText.class);
    // The Stripe next button follows the same pattern and calls onStripeNextOkClick.
    view = Utils.findRequiredView(source, R.id.stripe_next_ok, "field 'stripe_next_ok' and method 'onStripeNextOkClick'");
    target.stripe_next_ok = Utils.castView(view, R.id.stripe_next_ok, "field 'stripe_next_ok'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStripeNextOkClick();
      }
    });
    target.stripe_webview_v = Utils.findRequiredViewAsType(source, R.id.stripe_webview_v, "field 'stripe_webview_v'", FlexLayout.class);
    target.stripe_webview = Utils.findRequiredViewAsType(source, R.id.stripe_webview, "field 'stripe_webview'", WebView.class);
    // The three previous buttons are only given listeners and never stored in fields, which is why
    // their error text mentions just the method.
    view = Utils.findRequiredView(source, R.id.previos_st, "method 'onPreviosClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviosClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.paypal_previos_st, "method 'onPaypalPreviosClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPaypalPreviosClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.stripe_previos_st, "method 'onStripePreviosClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStripePreviosClick();
      }
    });
  }

  /**
   * Unbinding clears no fields and removes no listeners, so both stay in place afterwards.
   */
  @Override
  public void unbind() {
  }
}
