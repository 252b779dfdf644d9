/*
 * Reports whether a call comes within a given number of milliseconds of the previous one, either
 * per instance or across all callers through a static timestamp.
 */
package com.galtevel.player.util;

public class ClickThrottle {
    private long lastTime = 0;

    public static boolean checkGlobalInterval(long interval) {
        boolean result = System.currentTimeMillis() - lastGlobalTime < interval;
        lastGlobalTime = System.currentTimeMillis();
        return result;
    }
    private static long lastGlobalTime;

    public ClickThrottle() {
    }

    public void reset() {
        lastTime = 0;
    }

    /**
     * Returns true when the call is too soon. The timestamp updates even then, so steady rapid
     * taps keep returning true.
     */
    public boolean checkInterval(long interval) {
        boolean result = System.currentTimeMillis() - lastTime < interval;
        lastTime = System.currentTimeMillis();
        return result;
    }
}
