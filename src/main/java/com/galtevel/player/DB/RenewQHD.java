/*
 * Holds renewal details: a message, an image, a URL, a token and a seller.
 */
package com.galtevel.player.DB;

public class RenewQHD {
    public String renew_msg;
    public String renew_img;
    public String renew_url;
    public String token;
    public String seller;

}
