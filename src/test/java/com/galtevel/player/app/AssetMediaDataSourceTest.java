package com.galtevel.player.app;

import static org.junit.Assert.assertEquals;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AssetMediaDataSourceTest {

    @Test
    public void readsDeliverTheAssetUpToItsLastByte() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.bin");
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4, 5});
        AssetMediaDataSource source = new AssetMediaDataSource(new AssetFileDescriptor(
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, 5));
        byte[] buffer = new byte[8];
        assertEquals(5, source.getSize());
        assertEquals(5, source.readAt(0, buffer, 0, 8));
        assertEquals(5, buffer[4]);
        assertEquals(1, source.readAt(4, buffer, 0, 1));
        assertEquals(-1, source.readAt(5, buffer, 0, 8));
        source.close();
    }
}
