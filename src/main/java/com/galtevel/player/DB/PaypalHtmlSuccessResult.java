/*
 * Holds a payment result with an order number, status code and message, and an old and a new code.
 * isSuccessd decides success from the status field alone.
 */
package com.galtevel.player.DB;

public class PaypalHtmlSuccessResult {
    public String  orderNo;

    public String  resultStatusCode;
    public String  resultMessage;
    public String  status;
    public String  payment_message;

    public String  oldCode;
    public String  newCode;

    /**
     * Only the exact string "success" yields true; a null status throws NullPointerException
     * rather than returning false.
     */
    public Boolean  isSuccessd(){return this.status.equals("success");}

    @Override
    public String toString() {
        return "PaypalHtmlSuccessResult{" +
                "orderNo='" + orderNo + '\'' +
                ", resultStatusCode='" + resultStatusCode + '\'' +
                ", resultMessage='" + resultMessage + '\'' +
                ", status='" + status + '\'' +
                ", payment_message='" + payment_message + '\'' +
                ", oldCode='" + oldCode + '\'' +
                ", newCode='" + newCode + '\'' +
                '}';
    }
}
