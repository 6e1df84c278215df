// Stand-in for the Tapsell ad SDK, which no registry serves: only the members this app calls.
package ir.tapsell.sdk;

public class TapsellShowOptions {
}
