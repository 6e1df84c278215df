package com.solmeto.salaraghilimusics;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.solmeto.salaraghilimusics.Activities.BaseActivity;
import com.solmeto.salaraghilimusics.Activities.MainActivity;
import com.solmeto.salaraghilimusics.Activities.PlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Starts the app's screens under Robolectric as Android would, for the tests and Start. */
public final class Host {
    /**
     * A fresh launch of the list screen. The app's statics outlive a test in Robolectric's sandbox,
     * so they start over as in a new process.
     */
    public static MainActivity launch() throws ReflectiveOperationException {
        return launchController().get();
    }

    public static ActivityController<MainActivity> launchController() throws ReflectiveOperationException {
        java.lang.reflect.Field instance = MyDBHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MainActivity.mainActivity = null;
        PlayerActivity.playerActivityIns = null;
        BaseActivity.tapsellPlus = null;
        BaseActivity.isLoaded = false;
        readWavLengths();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    /** Taps the row and opens the player screen that the tap asks for. */
    public static ActivityController<PlayerActivity> open(MainActivity main, int row) {
        RecyclerView list = main.findViewById(R.id.recycler_main);
        list.getChildAt(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        idle();
        return player;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The host's part, as a device's decoder does it: Robolectric's MediaPlayer decodes nothing, so
     * each audio asset gets its length read from its own WAV header (byte rate at 28, data size at 40).
     * Robolectric resets this between tests: call it in each.
     */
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
