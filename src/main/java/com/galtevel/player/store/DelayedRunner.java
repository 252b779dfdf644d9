/*
 * Runs at most one delayed task per instance on the main thread, replacing any earlier task that
 * is still waiting.
 */
package com.galtevel.player.store;

import android.os.Handler;
import android.os.Looper;

public class DelayedRunner {
    /**
     * A static handler on the main looper, shared by every instance, so posted tasks always run on
     * the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingTask;

    public void cancelPending() {
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
        }
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        // Cancelling first ensures a second postDelayed replaces the earlier task instead of
        // letting both run.
        cancelPending();
        pendingTask = runnable;
        handler.postDelayed(runnable, delayMillis);
    }
}
