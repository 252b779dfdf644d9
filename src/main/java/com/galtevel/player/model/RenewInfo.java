/*
 * Holds two strings, a Renew and a seller; Status repeats this set.
 */
package com.galtevel.player.model;

public class RenewInfo {
    public String ad_img;
    public String load_ad;
    public Renew renew;
    public String seller;
}
