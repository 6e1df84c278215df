package com.solmeto.salaraghilimusics;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The host's part, as a device's decoder does it: Robolectric's MediaPlayer decodes nothing, so
 * each audio asset gets its length read from its own WAV header (byte rate at 28, data size at 40).
 * Robolectric resets this between tests: call it in each.
 */
public final class Host {
    public static void readWavLengths() {
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            try {
                new FileInputStream(fd).getChannel().read(header, offset);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            String key = "wav@" + offset;
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(key),
                    new ShadowMediaPlayer.MediaInfo((int) (header.getInt(40) * 1000L / header.getInt(28)), 0));
            return key;
        });
    }
}
