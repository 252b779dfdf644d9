/*
 * Serves a content-resolver asset to the ijk media player by reading the whole file into memory
 * and answering reads from that array. open builds the source from a Uri. getSize loads the bytes
 * on its first call. readAt copies slices out of the cached array, and close drops both the
 * descriptor and the cache.
 */
package com.galtevel.player.app;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class AssetMediaDataSource implements IMediaDataSource {

    private AssetFileDescriptor descriptor;
    /**
     * Filled only by getSize; readAt relies on getSize having been called first, otherwise this is
     * null and readAt throws NullPointerException.
     */
    private byte[] cachedBytes;

    public AssetMediaDataSource(AssetFileDescriptor fd) {
        this.descriptor = fd;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // A position at or past the end signals end of stream with -1.
        if (position >= cachedBytes.length) {
            return -1;
        }

        // Clamps a read that would run past the end. With 1000 cached bytes, position 900 and size
        // 200, size becomes 100, so bytes 900 to 999 are copied. The further clamp to
        // buffer.length applies only in this branch.
        if (position + size >= cachedBytes.length) {
            size = (int) (cachedBytes.length - position);
            if (size > buffer.length)
                size = buffer.length;
        }

        System.arraycopy(cachedBytes, (int) position, buffer, offset, size);
        return size;
    }

    @Override
    public void close() throws IOException {
        if (descriptor != null) {
            descriptor.close();
        }

        descriptor = null;
        cachedBytes = null;
    }

    /**
     * Returns null if the Uri cannot be opened, so callers must check before use.
     */
    public static AssetMediaDataSource open(Context context, Uri assetURL) {
        try {
            AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(assetURL, "r");
            return new AssetMediaDataSource(fd);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private byte[] readStream(InputStream stream) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int read;
        while ((read = stream.read(b)) != -1) {
            bo.write(b, 0, read);
        }
        return bo.toByteArray();
    }

    @Override
    public long getSize() throws IOException {
        // The reported size comes from the descriptor, not from the cached array. The stream is
        // read fully only once, since later calls find cachedBytes already set.
        long length = descriptor.getLength();
        if (cachedBytes == null) {
            cachedBytes = readStream(descriptor.createInputStream());
        }
        return length;
    }
}
