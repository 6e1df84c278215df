// Stand-in for the Tapsell ad SDK, which no registry serves: only the members this app calls.
package ir.tapsell.sdk;

import android.content.Context;
import android.util.Log;

/** A blank interstitial: showing it opens and closes it at once. */
public class TapsellAd {
    final String zoneId;

    TapsellAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public void show(Context context, TapsellShowOptions options, TapsellAdShowListener listener) {
        Log.i("Tapsell", "show " + zoneId + ": blank ad opened and closed");
        listener.onOpened(this);
        listener.onClosed(this);
    }
}
