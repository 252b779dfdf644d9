/*
 * Plain holder of product strings, including the price kept as text, plus a string-to-string map
 * in products_currency.
 */
package com.galtevel.player.model;

import java.util.Map;

public class ProductInfo {
    public String products_categrory;
    public Map<String, String> products_currency;
    public String products_image;
    public String products_model;
    public String products_name;
    public String products_price;
}
