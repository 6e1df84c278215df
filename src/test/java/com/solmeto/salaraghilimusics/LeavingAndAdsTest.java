/*
 * Checks the list screen's exit dialog, store links and ad pacing under Robolectric. Each case
 * starts from Host.launch, and backOnce drives the first back press into a showing RateDialog. The
 * exit cases then expect the player shared through PlayerActivity's static to be released and both
 * screens to finish. Ad behaviour is read from the SDK log lines, counted by logs, rather than
 * from the views.
 */
package com.solmeto.salaraghilimusics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.solmeto.salaraghilimusics.Activities.MainActivity;
import com.solmeto.salaraghilimusics.Activities.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class LeavingAndAdsTest {
    /**
     * Counts messages under a log tag that begin with the given prefix, for example every "showAd"
     * line of TapsellPlus.
     */
    private static long logs(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.startsWith(start)).count();
    }

    private static Dialog backOnce(MainActivity main) {
        main.onBackPressed();
        // Posted work runs first, so the dialog exists before the latest one is read.
        Host.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String storePage(MainActivity main) {
        return main.getString(R.string.app_link) + main.getPackageName();
    }

    @Test
    public void backShowsTheExitDialogThenStopsThePlayerAndLeaves() throws Exception {
        MainActivity main = Host.launch();
        PlayerActivity player = Host.open(main, 0).get();
        Dialog dialog = backOnce(main);
        assertFalse(main.isFinishing());
        // The progress view is gone and the banner's first child reads "Ad", so the dialog's
        // banner has been filled.
        assertEquals(View.GONE, dialog.findViewById(R.id.exitDialogBannerProgress).getVisibility());
        ViewGroup banner = dialog.findViewById(R.id.standardBanner);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());

        // A second back while the dialog shows is the exit path.
        main.onBackPressed();
        assertNull(player.mediaPlayer);
        assertTrue(player.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancelStopsPlaybackClosesBothScreensAndResetsTheClickCount() throws Exception {
        MainActivity main = Host.launch();
        PlayerActivity player = Host.open(main, 2).get();
        // Set to 1 before the dialog, so the reset to 0 after Cancel can be seen.
        new SharedManager(main).setCountclick(1);
        Dialog dialog = backOnce(main);
        dialog.findViewById(R.id.lTxtCancelDialog).performClick();
        assertNull(player.mediaPlayer);
        assertTrue(player.isFinishing());
        assertTrue(main.isFinishing());
        assertEquals(0, new SharedManager(main).getCountclick());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateOpensTheBrowserWithoutGooglePlayAndGooglePlayWhenInstalled() throws Exception {
        MainActivity main = Host.launch();
        Dialog dialog = backOnce(main);
        dialog.findViewById(R.id.lTxtRateDialog).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse(storePage(main)), web.getData());
        // No component means an implicit view intent, which any browser can handle.
        assertNull(web.getComponent());
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main = Host.launch();
        // Registering a resolver for the market intent makes the package manager report Google
        // Play, so Rate picks the explicit store component.
        ResolveInfo play = new ResolveInfo();
        play.activityInfo = new ActivityInfo();
        play.activityInfo.name = "StorePage";
        play.activityInfo.packageName = "com.android.vending";
        play.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        play.activityInfo.applicationInfo.packageName = "com.android.vending";
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + main.getPackageName()));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(market, play);
        backOnce(main).findViewById(R.id.lTxtRateDialog).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(new ComponentName("com.android.vending", "StorePage"), store.getComponent());
        assertEquals(market.getData(), store.getData());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void menuRateOpensTheStorePageAndTheOtherItemThePrivacyPolicy() throws Exception {
        MainActivity main = Host.launch();
        String[] pages = {storePage(main), main.getString(R.string.privacy_link)};
        // Item 0 opens the store page, and item 1 the privacy link.
        for (int i = 0; i < pages.length; i++) {
            main.findViewById(R.id.menu1).performClick();
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            assertEquals(2, popup.getMenu().size());
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
            assertEquals(Uri.parse(pages[i]), shadowOf(main).getNextStartedActivity().getData());
        }
    }

    @Test
    public void bannerUnderTheListAndInterstitialsOnTheFirstCountedClickThenEverySecond() throws Exception {
        MainActivity main = Host.launch();
        ViewGroup banner = main.findViewById(R.id.standardBanner);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
        assertEquals("count 0 at launch shows nothing", 0, logs("TapsellPlus", "showAd"));
        SharedManager shared = new SharedManager(main);

        // Trace: this tap makes the count 1 while start is 1, which shows one ad and resets both
        // to 0. Row 1 then brings the count to 1 with start 0 and shows none. Row 2 brings it to
        // 2, shows one ad and resets it.
        Host.open(main, 0);
        assertEquals("count 1 while start is 1 shows one", 1, logs("TapsellPlus", "showAd"));
        assertEquals(0, shared.getCountclick());
        assertEquals(0, shared.getStart());
        Host.open(main, 1);
        assertEquals("count 1 once start is 0 shows none", 1, logs("TapsellPlus", "showAd"));
        assertEquals(1, shared.getCountclick());
        Host.open(main, 2);
        assertEquals("count 2 shows one and resets", 2, logs("TapsellPlus", "showAd"));
        assertEquals(0, shared.getCountclick());
        // after each close: the second SDK's ad, then the next interstitial is requested
        assertEquals(2, logs("Tapsell", "show"));
        assertEquals(3, logs("TapsellPlus", "requestInterstitial"));

        // The ad button shows an interstitial at once, whatever the count.
        main.findViewById(R.id.ad).performClick();
        assertEquals(3, logs("TapsellPlus", "showAd"));
    }
}
