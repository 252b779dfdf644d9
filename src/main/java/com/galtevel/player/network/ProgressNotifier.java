/*
 * Runnable posted to the main thread that reports the source's byte count, as it stands when the
 * runnable runs, together with the body's declared length.
 */
package com.galtevel.player.network;

class ProgressNotifier implements Runnable {
    final ProgressSource progressSource;

    ProgressNotifier(ProgressSource progressSource) {
        this.progressSource = progressSource;
    }

    @Override
    public void run() {
        progressSource.body.listener.onProgress(progressSource.bytesRead, progressSource.body.delegate.contentLength());
    }
}
