/*
 * Holds the fields of a PayPal payment result: the order number, the PayPal order ID, status code
 * and message, a payment URL, and an old and a new code. isSuccessd reads only the status field to
 * decide the outcome.
 */
package com.galtevel.player.DB;

public class OnLinePaypalResult {
    public String  orderNo;
    public String  Paypal_orderID;
    public String  resultStatusCode;
    public String  resultMessage;
    public String  status;
    public String  payment_message;
    public String  payment_url;
    public String  oldCode;
    public String  newCode;

    /**
     * The match is exact and case-sensitive, so only the string "success" returns true; a null
     * status throws NullPointerException.
     */
    public Boolean  isSuccessd(){return this.status.equals("success");}

    @Override
    public String toString() {
        return "OnLinePaypalResult{" +
                "orderNo='" + orderNo + '\'' +
                ", Paypal_orderID='" + Paypal_orderID + '\'' +
                ", resultStatusCode='" + resultStatusCode + '\'' +
                ", resultMessage='" + resultMessage + '\'' +
                ", status='" + status + '\'' +
                ", payment_message='" + payment_message + '\'' +
                ", payment_url='" + payment_url + '\'' +
                ", oldCode='" + oldCode + '\'' +
                ", newCode='" + newCode + '\'' +
                '}';
    }
}
