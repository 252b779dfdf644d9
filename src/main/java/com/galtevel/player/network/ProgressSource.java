/*
 * Wraps a response body's source to add up the bytes read. After every read it posts a progress
 * notifier to the main thread if a listener is present.
 */
package com.galtevel.player.network;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

class ProgressSource extends ForwardingSource {

    final ApiManager.ProgressResponseBody body;

    long bytesRead = 0;

    ProgressSource(ApiManager.ProgressResponseBody body, Source delegate) {
        super(delegate);
        this.body = body;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long read = super.read(sink, byteCount);
        // 累计已读取的字节数，读到末尾时为-1不计入
        bytesRead += read != -1 ? read : 0;
        if (body.listener != null) {
            // A new notifier is posted for each read, including the final one that returns -1.
            // Each notifier reads the running total when it runs, so several notifiers can report
            // the same value.
            ApiManager.ProgressResponseBody.mainHandler.post(new ProgressNotifier(this));
        }
        return read;
    }
}
