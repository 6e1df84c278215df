// Stand-in for the Tapsell ad SDK, which no registry serves: only the members this app calls.
// It serves a blank ad at once, with no network, and logs each call.
package ir.tapsell.sdk;

import android.content.Context;
import android.util.Log;

public class Tapsell {
    public static void requestAd(Context context, String zoneId, TapsellAdRequestOptions options,
                                 TapsellAdRequestListener listener) {
        Log.i("Tapsell", "requestAd " + zoneId + ": blank ad available");
        listener.onAdAvailable(new TapsellAd(zoneId));
    }
}
