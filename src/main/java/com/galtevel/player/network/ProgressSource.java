package com.galtevel.player.network;

import java.io.IOException;

import k.s;

class ProgressSource extends k.h_2 {

    final ApiManager.ProgressResponseBody body;

    long bytesRead = 0;

    ProgressSource(ApiManager.ProgressResponseBody body, s delegate) {
        super(delegate);
        this.body = body;
    }

    @Override
    public long b(k.c sink, long byteCount) throws IOException {
        long read = super.b(sink, byteCount);
        // 累计已读取的字节数，读到末尾时为-1不计入
        bytesRead += read != -1 ? read : 0;
        if (body.listener != null) {
            ApiManager.ProgressResponseBody.mainHandler.post(new ProgressNotifier(this));
        }
        return read;
    }
}
