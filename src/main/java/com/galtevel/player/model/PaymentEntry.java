/*
 * Carries one order record as 22 public fields covering order details, product details, customer
 * name, address and email, and card details. All 22 are set in a single constructor and have no
 * behaviour of their own. Nothing checks or formats the values; they are stored exactly as passed.
 */
package com.galtevel.player.model;

public class PaymentEntry {
    public String order_no;
    public String old_code;
    public String date_purchased;
    public String order_status;
    public String currency;
    public String ip_address;
    /**
     * A count held as an int, with no lower bound enforced.
     */
    public int product_qty;
    public String product_name;
    public String product_model;
    /**
     * The price is held as a float, so a fractional amount is kept only approximately.
     */
    public float product_price;
    public String customers_f_name;
    public String customers_l_name;
    public String customers_street_address;
    public String customers_city;
    /**
     * Stored as an int, so only the numeric value survives: text such as 02139, once parsed,
     * becomes 2139, and letters cannot be held at all.
     */
    public int customers_postcode;
    public String customers_state;
    public String customers_country;
    public String customers_email_address;
    public String c_number;
    public int cvv_number;
    public String c_expiry_month;
    public String c_expiry_year;

    /**
     * Arguments are copied strictly by position. Many neighbouring parameters are Strings, so
     * swapping two of them still compiles and silently puts values in the wrong fields.
     */
    public PaymentEntry(String order_no,
                        String old_code,
                        String date_purchased,
                        String order_status,
                        String currency,
                        String ip_address,
                        int product_qty,
                        String product_name,
                        String product_model,
                        float product_price,
                        String customers_f_name,
                        String customers_l_name,
                        String customers_street_address,
                        String customers_city,
                        int customers_postcode,
                        String customers_state,
                        String customers_country,
                        String customers_email_address,
                        String c_number,
                        int cvv_number,
                        String c_expiry_month,
                        String c_expiry_year
    ) {
        this.order_no = order_no;
        this.old_code = old_code;
        this.date_purchased = date_purchased;
        this.order_status = order_status;
        this.currency = currency;
        this.ip_address = ip_address;
        this.product_qty = product_qty;
        this.product_name = product_name;
        this.product_model = product_model;
        this.product_price = product_price;
        this.customers_f_name = customers_f_name;
        this.customers_l_name = customers_l_name;
        this.customers_street_address = customers_street_address;
        this.customers_city = customers_city;
        this.customers_postcode = customers_postcode;
        this.customers_state = customers_state;
        this.customers_country = customers_country;
        this.customers_email_address = customers_email_address;
        this.c_number = c_number;
        this.cvv_number = cvv_number;
        this.c_expiry_month = c_expiry_month;
        this.c_expiry_year = c_expiry_year;
    }
}
