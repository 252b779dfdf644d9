/*
 * Lets a container hand focus to a panel and ask it to redraw.
 */
package com.galtevel.player.widget;

/**
 * Focus and refresh hooks that a menu panel implements. ChannelView leaves onHidden empty.
 */
public interface MenuPanel {
    void onHidden();
    void restoreFocus();
    void refreshAdapter();
    void getFocus();
}
