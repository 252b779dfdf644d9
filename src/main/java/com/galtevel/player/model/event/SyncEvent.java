/*
 * Reports the result of a sync. isSuccess is true only for SYNC_SUCCESS (0), so any other status
 * counts as failure, not just SYNC_FAILED.
 */
package com.galtevel.player.model.event;

public class SyncEvent {
    private int status;

    public static final int SYNC_SUCCESS = 0;
    public static final int SYNC_FAILED = 1;

    public SyncEvent(int status) {
        this.status = status;
    }

    public boolean isSuccess() {
        return status == SYNC_SUCCESS;
    }
}
