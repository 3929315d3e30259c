// Stand-in for the HyBid SDK: the interstitial ad activity that the SDK starts.
package net.pubnative.lite.sdk.interstitial.activity;

public class MraidInterstitialActivity extends HyBidInterstitialActivity {
}
