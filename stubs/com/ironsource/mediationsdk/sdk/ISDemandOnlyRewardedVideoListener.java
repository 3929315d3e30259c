// Stand-in for the ironSource SDK: the app's listener of demand-only rewarded video ads.
package com.ironsource.mediationsdk.sdk;

public interface ISDemandOnlyRewardedVideoListener {
    void onRewardedVideoAdOpened(String instanceId);

    void onRewardedVideoAdClicked(String instanceId);

    void onRewardedVideoAdClosed(String instanceId);
}
