/*
 * Carries one font size type int, fixed at construction with no setter.
 */
package com.galtevel.player.model;

public class FontSizeMessage {

    private int fontSizeType;

    public FontSizeMessage(int fontSizeType) {
        this.fontSizeType = fontSizeType;
    }

    public int getFontSizeType() {
        return fontSizeType;
    }
}
