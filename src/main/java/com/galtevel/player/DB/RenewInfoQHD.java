/*
 * Bundles seller and advertisement fields with a nested RenewQHD holding renewal details.
 */
package com.galtevel.player.DB;

public class RenewInfoQHD {
    public String  seller;
    public String load_ad;
    public String ad_img;
    public RenewQHD renew;

}
