/*
 * Runs one Runnable on the main thread after a delay in milliseconds; each postDelayed first
 * cancels the task this instance last posted, so only the latest stays pending.
 */
package com.galtevel.player.util;

import android.os.Handler;
import android.os.Looper;

public class DelayedRunner {

    private static Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingTask;

    public void cancel() {
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
        }
    }

    public void postDelayed(Runnable runnable, long delay) {
        cancel();
        pendingTask = runnable;
        handler.postDelayed(runnable, delay);
    }
}
