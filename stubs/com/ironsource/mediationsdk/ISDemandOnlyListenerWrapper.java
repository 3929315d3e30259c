// Stand-in for the ironSource SDK: holds the interstitial listener that the SDK calls.
package com.ironsource.mediationsdk;

import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

public class ISDemandOnlyListenerWrapper {
    private static final ISDemandOnlyListenerWrapper instance = new ISDemandOnlyListenerWrapper();
    private ISDemandOnlyInterstitialListener mListener;

    public static ISDemandOnlyListenerWrapper getInstance() {
        return instance;
    }

    public ISDemandOnlyInterstitialListener getListener() {
        return mListener;
    }

    public void setListener(ISDemandOnlyInterstitialListener listener) {
        mListener = listener;
    }
}
