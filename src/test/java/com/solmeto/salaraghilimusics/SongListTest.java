/*
 * Checks what the list screen shows, when the bundled database is copied, and what a row tap
 * sends. The copy case relaunches through Host, which clears the database singleton, so each
 * launch opens the file afresh. The adapter's row count then shows which copy was used.
 */
package com.solmeto.salaraghilimusics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmeto.salaraghilimusics.Activities.MainActivity;
import com.solmeto.salaraghilimusics.Activities.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SongListTest {
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startListsEveryRowWithItsLengthCoverAndFonts() throws Exception {
        MainActivity main = Host.launch();
        // The first TapsellPlus log line carries the app's key, so the SDK was started with it.
        assertTrue(ShadowLog.getLogsForTag("TapsellPlus").get(0).msg.contains(main.getString(R.string.tapsell_key)));
        RecyclerView list = main.findViewById(R.id.recycler_main);
        assertEquals(3, list.getAdapter().getItemCount());
        // Name, artist and stored length text for each row; the length text is "m:s " with no
        // padding.
        String[][] rows = {{"Morning Tone", "Sample Artist", "0:2 "}, {"Evening Tone", "Second Artist", "0:3 "},
                {"Night Tone", "Third Artist", "0:4 "}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.row_name));
            assertEquals(rows[i][1], text(row, R.id.row_artist));
            assertEquals(rows[i][2], text(row, R.id.row_time));
            assertNotNull(((ImageView) row.findViewById(R.id.row_cover)).getDrawable());
        }
        View row = list.getChildAt(0);
        // Robolectric's shadow typeface reports the asset path as its family name.
        assertEquals("fonts/DejaVuSans-Bold.ttf", font(row.findViewById(R.id.row_name)));
        assertEquals("fonts/DejaVuSans.ttf", font(row.findViewById(R.id.row_artist)));
        assertEquals("fonts/DejaVuSans-Bold.ttf", font(main.findViewById(R.id.title_toolbar)));
    }

    private static String font(TextView view) {
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void databaseIsCopiedOnFirstRunOnly() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The first launch copies the file and stores version 1.
        Host.launch();
        File db = app.getDatabasePath("data.db");
        assertEquals(1, new SharedManager(app).getDBVersion());
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Removing row 3 from the copy leaves 2 rows, which tells a kept copy from a fresh one
        // with 3.
        copy.execSQL("DELETE FROM music WHERE id = ?", new Object[]{3});
        copy.close();

        assertEquals("a stored version and an existing file keep the copy", 2, rowsAfterLaunch());
        // A stored version of 0 counts as none.
        new SharedManager(app).setDBVersion(0);
        assertEquals("no stored version copies again", 3, rowsAfterLaunch());
        copy = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        copy.execSQL("DELETE FROM music WHERE id = ?", new Object[]{3});
        copy.close();
        // Deleting the file forces a fresh copy.
        assertTrue(db.delete());
        assertEquals("a missing file is copied again", 3, rowsAfterLaunch());
    }

    private static int rowsAfterLaunch() throws Exception {
        MainActivity main = Host.launch();
        return ((RecyclerView) main.findViewById(R.id.recycler_main)).getAdapter().getItemCount();
    }

    @Test
    public void rowTapCountsTheClickAndOpensThePlayerOnThatRow() throws Exception {
        MainActivity main = Host.launch();
        ((RecyclerView) main.findViewById(R.id.recycler_main)).getChildAt(1).performClick();
        assertEquals(1, new SharedManager(main).getCountclick());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("id", -1));
    }
}
