// Stand-in for the Tapsell ad SDK, which no registry serves: only the members this app calls.
package ir.tapsell.sdk;

public interface TapsellAdShowListener {
    void onOpened(TapsellAd ad);

    void onClosed(TapsellAd ad);
}
