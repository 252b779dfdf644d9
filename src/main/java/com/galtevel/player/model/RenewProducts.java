/*
 * Plain holder of a message, a status and a list of ProductInfo.
 */
package com.galtevel.player.model;

import java.util.List;

public class RenewProducts {
    public String message;
    public String status;
    public List<ProductInfo> product_info;
}
