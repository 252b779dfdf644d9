/*
 * Top-level product list response: a status, a message, the products and the gateway settings.
 */
package com.galtevel.player.DB;

import java.util.List;

public class RenewProductsNew {
    public int status;
    public String message;
    public List<ProductInfoNew> data;
    public RenewGateway gateway_list;

}
