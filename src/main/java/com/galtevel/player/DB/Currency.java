/*
 * Holds one price entry for a currency, with its current and original amounts kept as strings, and
 * renders them as text.
 */
package com.galtevel.player.DB;

public class Currency {
    public String currency;
    public String price;
    public String original_price;

    public String toString() {
        String tostr;

        tostr = "Currency:{ currency:" + this.currency + ",price:" + this.price + ",original_price:" + this.original_price;

        return tostr;
    }

}
