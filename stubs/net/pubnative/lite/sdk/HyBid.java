// Stand-in for the HyBid SDK (no ad serving, no network): only what the project reads or calls.
package net.pubnative.lite.sdk;

public class HyBid {
}
