/*
 * Holds status and msg plus the same fields RenewInfo has.
 */
package com.galtevel.player.model;

public class Status {
    public String status;
    public String msg;
    public String seller;
    public String ad_img;
    public String load_ad;
    public Renew renew;

    @Override
    public String toString() {
        // Quotes each string field, so null prints as 'null'. renew is appended through its own
        // toString, which Renew does not override, so it prints the default object form.
        return "Status{" +
                "status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", seller='" + seller + '\'' +
                ", ad_img='" + ad_img + '\'' +
                ", load_ad='" + load_ad + '\'' +
                ", renew=" + renew +
                '}';
    }
}
