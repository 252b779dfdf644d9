/*
 * Carries an int network state, which is 0 until the constructor sets it.
 */
package com.galtevel.player.model.event;

public class NetEvent {
    public int state = 0;

    public NetEvent(int state) {
        this.state = state;
    }
}
