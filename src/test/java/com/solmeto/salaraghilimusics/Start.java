/*
 * Launches the app under Robolectric the way Android does: it reads the launcher intent from the
 * package manager, builds and sets up the activity it names, then drains the main looper. After
 * that it prints the toolbar title and the text found in each list row the RecyclerView has laid
 * out.
 */
package com.solmeto.salaraghilimusics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, from its manifest (application, then launcher activity), with
 * Robolectric as the host, and prints what the main screen shows. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Host.readWavLengths();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Running queued main-looper work first lets posted updates fill the list before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(app.getClass().getSimpleName() + " started " + main.getClass().getSimpleName());
        System.out.println("title: " + ((TextView) main.findViewById(R.id.title_toolbar)).getText());
        RecyclerView list = main.findViewById(R.id.recycler_main);
        // getChildCount counts only attached row views, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("row " + i + ":" + texts(list.getChildAt(i)));
        }
    }

    /**
     * Collects text depth first, each TextView adding a space and its text; non-text leaves add
     * nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) return " " + ((TextView) view).getText();
        String out = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out += texts(((ViewGroup) view).getChildAt(i));
        }
        return out;
    }
}
