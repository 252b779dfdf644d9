/*
 * Carries one decode type int, set at construction and never changed afterwards.
 */
package com.galtevel.player.model;

public class DecodeMessage {

    private int decodeType;

    public DecodeMessage(int decodeType) {
        this.decodeType = decodeType;
    }

    public int getDecodeType() {
        return decodeType;
    }
}
