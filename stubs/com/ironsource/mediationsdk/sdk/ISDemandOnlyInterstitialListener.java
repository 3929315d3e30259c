// Stand-in for the ironSource SDK: the app's listener of demand-only interstitial ads.
package com.ironsource.mediationsdk.sdk;

public interface ISDemandOnlyInterstitialListener {
    void onInterstitialAdOpened(String instanceId);

    void onInterstitialAdClicked(String instanceId);

    void onInterstitialAdClosed(String instanceId);
}
