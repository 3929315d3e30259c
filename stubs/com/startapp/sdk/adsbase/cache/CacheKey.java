// Stand-in for the Start.io SDK: the key an ad is cached under, with its placement tag.
package com.startapp.sdk.adsbase.cache;

public class CacheKey {
    private final String adTag;

    public CacheKey(String adTag) {
        this.adTag = adTag;
    }
}
