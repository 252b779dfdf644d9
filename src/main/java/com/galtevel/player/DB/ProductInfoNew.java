/*
 * Describes one purchasable product: its model, type, validity, name, and a default price and
 * currency. It also holds a list of Currency entries giving the price in other currencies, and
 * toString flattens everything into one text line.
 */
package com.galtevel.player.DB;

import java.util.List;

public class ProductInfoNew {
    public String product_model;
    public String produc_type;
    public String produc_valid;
    public String product_name;
    public String product_price;
    public String currency;
    public List<Currency> price_by_currency;

    public String toString() {
        StringBuilder strings = new StringBuilder();
        String tostr;

        tostr = "ProductInfoNew:{ product_model:" + this.product_model
                + ",produc_type:" + this.produc_type
                + ",produc_valid:" + this.produc_valid
                + ",product_name:" + this.product_name
                + ",product_price:" + this.product_price
                + ",currency:" + this.currency;

        strings.append(tostr);

        strings.append(",price_by_currency:[ ");
        // Each entry is followed by a comma, including the last, so two entries print as "[ A,B,
        // ]". A null price_by_currency throws NullPointerException here.
        for (Currency c : price_by_currency){
            strings.append(c.toString()+",");
        }
        strings.append(" ]");

        return strings.toString();
    }

}
