/*
 * Sorts a finished payment screen's result into one listener outcome. init and release hold no
 * state, and the single shared instance is created at class load.
 */
package com.galtevel.player.payment;

import android.app.Activity;
import android.content.Intent;

/**
 * Takes the result of a PayPal payment screen: a paid result (RESULT_OK carrying the PayPal
 * payment id under "payment_id") goes to onSuccess, a cancelled one to onCancel, anything else
 * to onFailure.
 */
public class PaymentManager {
    private static final PaymentManager INSTANCE = new PaymentManager();

    public static PaymentManager getInstance() {
        return INSTANCE;
    }

    /**
     * env 1 is PayPal's live environment, 0 its sandbox. Nothing here starts a PayPal payment, so
     * there is no client to set up or to release.
     */
    public void init(Activity activity, int env) {
    }

    public void handleResult(Activity activity, int requestCode, int resultCode, Intent data, PaymentListener listener) {
        // onStart and onFinish bracket every call exactly once, with exactly one of onSuccess,
        // onCancel or onFailure between them; the listener must not be null.
        listener.onStart();
        String paymentId = data == null ? null : data.getStringExtra("payment_id");
        // A RESULT_OK with a missing or empty id goes to onFailure, not onSuccess; a null data
        // Intent is treated as having no id.
        if (resultCode == Activity.RESULT_OK && paymentId != null && !paymentId.isEmpty()) {
            listener.onSuccess(paymentId);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onFailure();
        }
        listener.onFinish();
    }

    public void release(Activity activity) {
    }

    public interface PaymentListener {
        void onStart();

        void onSuccess(String paymentId);

        void onCancel();

        void onFailure();

        void onFinish();
    }
}
