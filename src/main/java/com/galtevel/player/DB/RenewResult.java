/*
 * Holds a renewal result: an order number, status code, message and status, a redirect URL, and an
 * old and a new code.
 */
package com.galtevel.player.DB;

public class RenewResult {
    public String  orderNo;

    public String  resultStatusCode;
    public String  resultMessage;
    public String  status;
    public String  payment_message;
    public String  redirectUrl;

    public String  oldCode;
    public String  newCode;

}
