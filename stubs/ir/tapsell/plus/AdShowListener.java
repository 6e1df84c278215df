// Stand-in for the Tapsell Plus ad SDK, which no registry serves: only the members this app calls.
package ir.tapsell.plus;

public interface AdShowListener {
    void onOpened();

    void onClosed();

    void onRewarded();

    void onError(String message);
}
