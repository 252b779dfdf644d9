/*
 * Plain holder of a code lookup answer: every field is public and mutable, nothing is validated,
 * and any field left unset stays null.
 */
package com.galtevel.player.model;

import java.util.List;

/**
 * The lookup answer for a code: where it may be used and the addresses of every service.
 */
public class IPEntry {
    public String type;
    public String countryCode;
    public String countryName;
    public String city;
    public String postcode;
    public String stats;
    public String id;
    public String key;
    public List<String> Disallow;
    public String AuthUrl;
    public String AuthUrl2;
    public String LivechannelUrl;
    public String VodChannelUrl;
    public String UpdateUrl;
    public String RenewUrl;
    public String PayUrl;

    @Override
    public String toString() {
        // Leaves out id, key, the location fields, stats and AuthUrl2, so logging an entry never
        // prints the key.
        return "IPEntry{type='" + type + "', countryCode='" + countryCode + "', Disallow=" + Disallow
                + ", AuthUrl='" + AuthUrl + "', LivechannelUrl='" + LivechannelUrl + "', VodChannelUrl='"
                + VodChannelUrl + "', UpdateUrl='" + UpdateUrl + "', RenewUrl='" + RenewUrl + "', PayUrl='" + PayUrl + "'}";
    }
}
