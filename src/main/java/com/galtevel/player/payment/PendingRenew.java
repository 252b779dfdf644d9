/*
 * Record of one unconfirmed paid renewal, whose identity is its payment id and renew token
 * together.
 */
package com.galtevel.player.payment;

import java.util.Objects;

/**
 * A paid renewal not yet confirmed by the server; one record per payment and renew token.
 */
public class PendingRenew {
    public String renewToken;
    public String productType;
    public String count;
    public String productSku;
    public String activeCode;
    public String timestamp;
    public String productName;
    public String productId;
    public String userIp;
    public String paymentId;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PendingRenew)) {
            return false;
        }
        PendingRenew other = (PendingRenew) o;
        // Only these two fields count, so records that differ only in sku, count or timestamp are
        // equal, and two records with both ids null are equal too.
        return Objects.equals(paymentId, other.paymentId) && Objects.equals(renewToken, other.renewToken);
    }

    @Override
    public int hashCode() {
        return Objects.hash(paymentId, renewToken);
    }
}
