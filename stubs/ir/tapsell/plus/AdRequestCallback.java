// Stand-in for the Tapsell Plus ad SDK, which no registry serves: only the members this app calls.
package ir.tapsell.plus;

public interface AdRequestCallback {
    void response();

    void error(String message);
}
