/*
 * Holds one gateway's settings: its status, type, payment method, message, key method, and
 * publishable or client credentials.
 */
package com.galtevel.player.DB;

public class RenewGatewayItem {
    public String gateway_status;
    public String gateway_type;
    public String strip_publish_key;
    public String payment_methode;
    public String message;
    public String paypal_client_id;
    public String paypal_client_key;
    public String key_method;

}
