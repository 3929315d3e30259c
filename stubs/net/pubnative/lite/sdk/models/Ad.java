// Stand-in for the HyBid SDK: an ad of a zone, its click link, assets and meta entries.
package net.pubnative.lite.sdk.models;

import java.util.List;

public class Ad {
    private final String zoneId;
    private final String link;
    private final List<AdData> assets;
    private final List<AdData> meta;

    public Ad(String zoneId, String link, List<AdData> assets, List<AdData> meta) {
        this.zoneId = zoneId;
        this.link = link;
        this.assets = assets;
        this.meta = meta;
    }

    public AdData getAsset(String type) {
        return find(assets, type);
    }

    public AdData getMeta(String type) {
        return find(meta, type);
    }

    private static AdData find(List<AdData> list, String type) {
        for (AdData data : list) {
            if (data.type.equals(type)) {
                return data;
            }
        }
        return null;
    }
}
