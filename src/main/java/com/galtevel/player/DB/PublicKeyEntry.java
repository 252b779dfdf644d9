/*
 * Carries a gateway type and its public API key, along with a message and a numeric status.
 */
package com.galtevel.player.DB;

public class PublicKeyEntry {
    public String gateway_type;
    public String api_publish_key;

    public String message;
    public int status;
}
