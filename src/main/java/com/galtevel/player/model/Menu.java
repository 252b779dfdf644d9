/*
 * Pairs a title with icon ids; a passed array is stored itself, not copied.
 */
package com.galtevel.player.model;

/**
 * A menu entry: iconId holds the normal, selected and focused icons.
 */
public class Menu {
    public String title;
    public int[] iconId;

    public Menu(String title, int... iconId) {
        this.title = title;
        this.iconId = iconId;
    }
}
