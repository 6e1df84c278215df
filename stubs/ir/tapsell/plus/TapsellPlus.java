// Stand-in for the Tapsell Plus ad SDK, which no registry serves: only the members this app calls.
// It serves a blank ad at once, with no network, and logs each call.
package ir.tapsell.plus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class TapsellPlus {
    private static final String TAG = "TapsellPlus";
    private static String appKey;

    public static void initialize(Context context, String key) {
        appKey = key;
        Log.i(TAG, "initialize: key " + key + " kept");
    }

    public void requestInterstitial(Activity activity, String zoneId, AdRequestCallback callback) {
        Log.i(TAG, "requestInterstitial " + zoneId + ": blank ad ready");
        callback.response();
    }

    public void showAd(Activity activity, String zoneId, AdShowListener listener) {
        Log.i(TAG, "showAd " + zoneId + ": blank ad opened and closed");
        listener.onOpened();
        listener.onClosed();
    }

    /** Puts a placeholder of the banner's size, with the word Ad on it, into the container. */
    public static void showBannerAd(Activity activity, ViewGroup container, String zoneId,
                                    TapsellPlusBannerType type, AdRequestCallback callback) {
        float density = activity.getResources().getDisplayMetrics().density;
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        container.removeAllViews();
        container.addView(banner, new ViewGroup.LayoutParams(
                (int) (type.width * density), (int) (type.height * density)));
        Log.i(TAG, "showBannerAd " + zoneId + ": placeholder " + type + " shown");
        callback.response();
    }
}
