/*
 * Holds one int screen type that is set at construction and only read afterwards.
 */
package com.galtevel.player.model;

public class ScreenMessage {

    private int screenType;

    public ScreenMessage(int screenType) {
        this.screenType = screenType;
    }

    public int getScreenType() {
        return screenType;
    }
}
