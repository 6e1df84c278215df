/*
 * Manages interstitial ads through two paths: a TapsellPlus interstitial tracked by the static
 * isLoaded flag, and a plain Tapsell SDK ad kept in the ad field as a fallback. onCreate requests
 * a TapsellPlus ad when none is loaded. It then calls showSplashAd, which uses the click and start
 * counters in SharedManager to decide whether to show an ad now. Static fields are shared by every
 * subclass, so a load reported in one activity is seen by the next.
 */
package com.solmeto.salaraghilimusics.Activities;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.solmeto.salaraghilimusics.R;
import com.solmeto.salaraghilimusics.SharedManager;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.TapsellAdShowListener;
import ir.tapsell.sdk.TapsellShowOptions;

public class BaseActivity extends AppCompatActivity {
    public static TapsellPlus tapsellPlus ;
    public static String TAG = BaseActivity.class.getSimpleName();
    public boolean adRequest = false;
    /**
     * Set by the callbacks in requestAd and cleared just before showAd, so each loaded
     * interstitial is shown at most once.
     */
    public static boolean isLoaded;
    public int key = 0;
    public TapsellAd ad = null;
    private SharedManager sharedPref;
    private MainActivity mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used only to read the static MainActivity.mainActivity field, which is non-null once a
        // MainActivity has run onCreate.
        mainActivity = new MainActivity();
        sharedPref = new SharedManager(this);
        // A new request is made when no TapsellPlus object exists yet or no loaded ad has been
        // reported; an ad that is already loaded is kept.
        if (tapsellPlus!=null){
            if (!isLoaded){
                tapsellPlus = new TapsellPlus();
                requestAd();
            }
        }else {
            tapsellPlus = new TapsellPlus();
            requestAd();
        }


        showSplashAd();
    }

    public void requestAd() {
        tapsellPlus.requestInterstitial(this, getResources().getString(R.string.tapsell_interstitial_banner), new AdRequestCallback() {
            @Override
            public void response() {
                isLoaded = true;
                Log.e(TAG, "ad is ready to show:)");
            }

            @Override
            public void error(String message) {
                isLoaded=false;
                Log.e(TAG, "error of show ad= " + message);
            }
        });
    }

    public void showSplashAd() {

        // Shows an ad when the stored count is at least 2, or is 1 while the start flag is 1. For
        // example, count 3 shows, count 1 with start 1 shows, and count 1 with start 0 does not.
        // This method never increments the count.
        int count = sharedPref.getCountclick();
        if (count >= 2 || (sharedPref.getStart() == 1 && count == 1)) {


            if (isLoaded) {
                isLoaded = false;
                showAd();
                Log.e(TAG, "showSplashAd: showww ");
            } else {
                onShowInterstitialAd(key);
                Log.e(TAG, "showSplashAd:not showww ");
            }

            // The count restarts at 0 after any show attempt; the start flag is cleared only once
            // a MainActivity exists.
            sharedPref.setCountclick(0);
                if (mainActivity.mainActivity != null) {
                    sharedPref.setStart(0);
                }
            return;
        }

        sharedPref.setCountclick(count);
    }


    public void showAd() {
        tapsellPlus.showAd(this, getResources().getString(R.string.tapsell_interstitial_banner), new AdShowListener() {
            @Override
            public void onOpened() {
                Log.e(TAG, "ad opened:)");
            }

            @Override
            public void onClosed() {
                // Shows any stored fallback ad, then requests a fresh interstitial so isLoaded can
                // become true again.
                onShowInterstitialAd(key);

                requestAd();
                Log.e(TAG, "ad closed:)");
            }

            @Override
            public void onRewarded() {
                Log.e(TAG, "reward:)");
            }

            @Override
            public void onError(String message) {

                // No new request is made here, so isLoaded stays false until requestAd runs again.
                onShowInterstitialAd(key);
                Log.e(TAG, "error:(");
            }
        });
    }


    public void onShowInterstitialAd(int key) {


        // The request is asynchronous, so it fills the ad field for a later call; this call can
        // show only an ad stored earlier, and it clears that ad after one show.
        requestInterstitialBannerAd(getResources().getString(R.string.tapsell_interstitial_banner));

        if (ad == null) {
            Log.e(TAG, "ad is not available");
            return;
        }

        ad.show(this, new TapsellShowOptions(), new TapsellAdShowListener() {
            @Override
            public void onOpened(TapsellAd tapsellAd) {
                Log.d(TAG, "on ad opened");
            }

            @Override
            public void onClosed(TapsellAd tapsellAd) {
                Log.d(TAG, "on ad closed");
            }
        });

        ad = null;

    }


    private void requestInterstitialBannerAd(String key) {
        Tapsell.requestAd(this, key, new TapsellAdRequestOptions(), new TapsellAdRequestListener() {
            @Override
            public void onAdAvailable(TapsellAd tapsellAd) {
                Log.d(TAG, "on ad AdAvailable");
                // Callbacks that arrive after the activity is destroyed are ignored, so no ad is
                // kept for a dead activity.
                if (isDestroyed()) return;

                ad = tapsellAd;
            }

            @Override
            public void onError(String s) {
                if (isDestroyed()) return;

                Log.d(TAG, "on ad Error" + s);
            }

            @Override
            public void onNoAdAvailable() {
                if (isDestroyed()) return;

                Log.d(TAG, "on ad NoAdAvailable");
            }

            @Override
            public void onNoNetwork() {
                if (isDestroyed()) return;

                Log.d(TAG, "on ad NoNetwork");
            }


            @Override
            public void onExpiring(TapsellAd ad) {
                if (isDestroyed()) return;

                Log.d(TAG, "on ad Expiring");
            }
        });

    }

    /**
     * Makes the same choice as showSplashAd, but without the counter check or any SharedManager
     * updates.
     */
    public void showSplashBtnAd() {

            if (isLoaded) {
                isLoaded = false;
                showAd();
                Log.e(TAG, "showSplashAd: showww ");
            } else {
                onShowInterstitialAd(key);
                Log.e(TAG, "showSplashAd:not showww ");
            }

    }


}
