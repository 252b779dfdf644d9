/*
 * Plain holder of four public string fields, used as renew in RenewInfo and Status.
 */
package com.galtevel.player.model;

public class Renew {
    public String renew_img;
    public String renew_url;
    public String renew_msg;
    public String seller;
}
