/*
 * Stand-in for Stripe's Token (the Stripe SDK is a billing service, not rebuilt here).
 */
package com.stripe.android.model;

public class Token {
    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
