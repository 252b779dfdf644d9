/*
 * Plain holder of two public strings, time and message, with no behaviour.
 */
package com.galtevel.player.model;

public class UpdateMessage {
    public String time;
    public String message;
}
