// Stand-in for the ironSource SDK: holds the rewarded video listener that the SDK calls.
package com.ironsource.mediationsdk;

import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

public class RVDemandOnlyListenerWrapper {
    private static final RVDemandOnlyListenerWrapper instance = new RVDemandOnlyListenerWrapper();
    private ISDemandOnlyRewardedVideoListener mListener;

    public static RVDemandOnlyListenerWrapper getInstance() {
        return instance;
    }
}
