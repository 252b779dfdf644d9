package com.galtevel.player.payment;

import android.app.Activity;
import android.content.Intent;

import com.galtevel.player.util.PrefUtil;

/**
 * Takes the result of a PayPal payment screen: a paid result (RESULT_OK carrying the PayPal
 * payment id under "payment_id") goes to onSuccess, a cancelled one to onCancel, anything else
 * to onFailure.
 */
public class PaymentManager {
    private static final PaymentManager INSTANCE = new PaymentManager();
    private String clientId;
    private int environment;

    public static PaymentManager getInstance() {
        return INSTANCE;
    }

    /** env 1 is PayPal's live environment, 0 its sandbox; the client id is pref paypal_ID. */
    public void init(Activity activity, int env) {
        this.environment = env;
        this.clientId = PrefUtil.getString2("paypal_ID");
    }

    public void handleResult(Activity activity, int requestCode, int resultCode, Intent data, PaymentListener listener) {
        listener.onStart();
        String paymentId = data == null ? null : data.getStringExtra("payment_id");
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
        clientId = null;
        environment = 0;
    }

    public interface PaymentListener {
        void onStart();

        void onSuccess(String paymentId);

        void onCancel();

        void onFailure();

        void onFinish();
    }
}
