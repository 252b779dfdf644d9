/*
 * Groups the settings for three payment gateways, one RenewGatewayItem each.
 */
package com.galtevel.player.DB;

public class RenewGateway {
    public RenewGatewayItem Eccpay;
    public RenewGatewayItem Paypal;
    public RenewGatewayItem Stripe;
}
