/*
 * Stand-in for Stripe's client (the Stripe SDK is a billing service, not rebuilt here). Token
 * creation answers declined, unless a test's own call has approved tokens.
 */
package com.stripe.android;

import android.content.Context;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class Stripe {
    private static boolean approving;
    private final String publishableKey;

    public Stripe(Context context, String publishableKey) {
        this.publishableKey = publishableKey;
    }

    /** A test's own call: later token requests for valid cards are approved. */
    public static void approveTokensForTests(boolean approve) {
        approving = approve;
    }

    public void createToken(Card card, TokenCallback callback) {
        if (approving && card.validateCard()) {
            callback.onSuccess(new Token("tok_" + Integer.toHexString((publishableKey + card.hashCode()).hashCode())));
        } else {
            callback.onError(new Exception("Your card was declined."));
        }
    }
}
