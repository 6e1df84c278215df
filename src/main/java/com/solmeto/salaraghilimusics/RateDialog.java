/*
 * Shows a non-cancelable dialog with a banner ad and two actions: rating the app or leaving it.
 * onCreate inflates the layout, binds the views, makes this dialog the click listener, requests
 * the banner and applies fonts. The leave action stops and releases the player screen's
 * MediaPlayer, finishes that screen and MainActivity, hides the main screen's playing-song view
 * and resets the stored click counter. The rate action opens the app's store page through
 * openAppRating, which tries the com.android.vending store app first and falls back to a web link.
 */
package com.solmeto.salaraghilimusics;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmeto.salaraghilimusics.Activities.MainActivity;
import com.solmeto.salaraghilimusics.Activities.PlayerActivity;
import com.solmeto.salaraghilimusics.fonts.CustomFont;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusBannerType;

import java.util.List;

public class RateDialog extends Dialog implements View.OnClickListener {
    MainActivity mainActivity = new MainActivity();
    private PlayerActivity playerActivity = new PlayerActivity();
    ProgressBar exitDialogBannerProgress;
    RelativeLayout rlRateBanner;
    private static String TAG = RateDialog.class.getSimpleName();
    TextView txtTitle, txtDescToRateDialog, mTxtRateUs;
    LinearLayout lTxtCancel, lTxtRateUs;
    private SharedManager sharedManager;

    public RateDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features can no longer be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.rate_dialog);
        sharedManager = new SharedManager(getContext());

        rlRateBanner = findViewById(R.id.rlRateBanner);
        exitDialogBannerProgress = findViewById(R.id.exitDialogBannerProgress);

        txtTitle = findViewById(R.id.txtTitleRateExitDialog);
        lTxtCancel = findViewById(R.id.lTxtCancelDialog);
        lTxtRateUs = findViewById(R.id.lTxtRateDialog);
        txtDescToRateDialog = findViewById(R.id.txtDescToRateDialog);
        mTxtRateUs = findViewById(R.id.txtRateUs);

        // Back presses and outside touches do not dismiss the dialog, so only the two actions
        // close it.
        setCancelable(false);
        eventClicks();
        setupBannerAd();
        setTextDialog();
    }

    /**
     * Looks the views up again into locals and also styles the reject label, which has no field;
     * the title, rate and reject text get the bold face and the description gets the regular one.
     */
    public void setTextDialog() {
        TextView txtTitle = findViewById(R.id.txtTitleRateExitDialog);
        TextView txtDesc = findViewById(R.id.txtDescToRateDialog);
        TextView mTxtRateUs = findViewById(R.id.txtRateUs);
        TextView txtReject = findViewById(R.id.reject);

        CustomFont setFont = new CustomFont(getContext());
        setFont.setTypeFaceBold(getContext(), txtTitle);
        setFont.setTypeFaceBold(getContext(), mTxtRateUs);
        setFont.setTypeFaceBold(getContext(), txtReject);
        setFont.setTypeFaceRegular(getContext(), txtDesc);
    }

    private void eventClicks() {
        lTxtCancel.setOnClickListener(this);
        lTxtRateUs.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lTxtCancelDialog:
                // The player screen may not be running; when it is, its player is stopped,
                // released and cleared before the screen finishes, and the inner null check skips
                // that step if no player exists.
                if (playerActivity.playerActivityIns != null) {
                    if (playerActivity.playerActivityIns.mediaPlayer != null) {
                        playerActivity.playerActivityIns.mediaPlayer.stop();
                        playerActivity.playerActivityIns.mediaPlayer.release();
                        playerActivity.playerActivityIns.mediaPlayer = null;
                    }
                    playerActivity.playerActivityIns.finish();
                }
                // Hides the playing-song view on the main screen before that screen finishes.
                mainActivity.mainActivity.playingSong.setVisibility(View.GONE);

                // Resets the counter stored under the countSplash key to zero.
                sharedManager.setCountclick(0);
                mainActivity.mainActivity.finish();
                cancel();
                break;
            case R.id.lTxtRateDialog:
                // Starts the store page before cancelling; openAppRating needs only the dialog's
                // context.
                openAppRating(getContext());
                cancel();
                break;

        }
    }

    private void setupBannerAd() {
        final ViewGroup bannerContainer = findViewById(R.id.standardBanner);
        // Uses MainActivity.mainActivity as the host activity, a 300x250 size and the zone id from
        // a string resource; on success the progress bar is hidden, and on error it stays visible.
        TapsellPlus.showBannerAd(MainActivity.mainActivity, bannerContainer,
                getContext().getResources().getString(R.string.tapsell_standard_banner),
                TapsellPlusBannerType.BANNER_300x250, new AdRequestCallback() {
                    @Override
                    public void response() {
                        //Ad is ready to show
                        exitDialogBannerProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void error(String error) {
                    }

                });
    }

    public static void openAppRating(Context context) {
        String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        // market: URI that carries the app's own package name as the id parameter.
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        boolean marketFound = false;

        // find all applications able to handle our rateIntent
        final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(rateIntent, 0);
        // Takes the first handler belonging to com.android.vending and targets its activity
        // directly, so no chooser appears.
        for (ResolveInfo otherApp : otherApps) {
            // look for Google Play application
            if (otherApp.activityInfo.applicationInfo.packageName
                    .equals("com.android.vending")) {

                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                // NEW_TASK lets startActivity work when the context is not an activity, such as an
                // application context.
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                rateIntent.setComponent(componentName);
                context.startActivity(rateIntent);
                marketFound = true;
                break;
            }
        }

        // if GP not present on device, open web browser
        if (!marketFound) {
            // Without that store app, the web address from the app_link string resource plus the
            // package name opens in whatever app handles it.
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.app_link) + appPackageName));
            context.startActivity(webIntent);
        }
    }

}
