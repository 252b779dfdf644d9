/*
 * Holds four device and activation strings.
 */
package com.galtevel.player.model;

public class UserInfo {
    public String activeCode;
    public String mac;
    public String serial;
    public String model;

    /**
     * Leaves all four fields null so they can be filled one by one.
     */
    public UserInfo() {
    }

    public UserInfo(String activeCode, String mac, String serial, String model) {
        this.activeCode = activeCode;
        this.mac = mac;
        this.serial = serial;
        this.model = model;
    }
}
