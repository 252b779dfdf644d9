/*
 * Stand-in for Stripe's TokenCallback (the Stripe SDK is a billing service, not rebuilt here).
 */
package com.stripe.android;

import com.stripe.android.model.Token;

public interface TokenCallback {
    void onError(Exception error);

    void onSuccess(Token token);
}
