// Stand-in for the Tapsell Plus ad SDK, which no registry serves: only the members this app calls.
package ir.tapsell.plus;

/** Banner sizes in dp. */
public enum TapsellPlusBannerType {
    BANNER_320x50(320, 50),
    BANNER_300x250(300, 250);

    final int width;
    final int height;

    TapsellPlusBannerType(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
