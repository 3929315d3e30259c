// Stand-in for the HyBid SDK: the rewarded ad activity that the SDK starts.
package net.pubnative.lite.sdk.rewarded.activity;

public class VastRewardedActivity extends HyBidRewardedActivity {
}
