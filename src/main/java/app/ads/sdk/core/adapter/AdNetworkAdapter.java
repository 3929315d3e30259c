/*
 * Common base for network adapters, plus AdInfo, the per-show record whose random guid ties a show
 * to its click and dismiss events.
 */
package app.ads.sdk.core.adapter;

import app.ads.sdk.core.adapter.AdTypes.AdFormat;

import java.util.UUID;

/**
 * Base of each network's adapter. AdManager calls isSdkSupported, then registerListeners.
 */
public abstract class AdNetworkAdapter {
    public abstract void registerListeners();

    public abstract boolean isSdkSupported();

    /**
     * One ad being shown: its format and a guid that every event of the ad carries.
     */
    public static class AdInfo {
        /**
         * Fixed for the life of the object, so one AdInfo means one ad_guid.
         */
        private final UUID guid = UUID.randomUUID();
        private AdFormat format;

        public AdFormat getFormat() {
            return format;
        }

        public void setFormat(AdFormat format) {
            this.format = format;
        }

        public UUID getGuid() {
            return guid;
        }
    }
}
