// Stand-in for the Start.io SDK's full-screen ad: it holds the key with the ad's placement tag.
package com.startapp.sdk.adsbase;

import com.startapp.sdk.adsbase.cache.CacheKey;

public class StartAppAd {
    private final CacheKey adKey;

    public StartAppAd(String adTag) {
        adKey = new CacheKey(adTag);
    }
}
