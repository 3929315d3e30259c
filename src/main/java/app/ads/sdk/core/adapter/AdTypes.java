/*
 * Ad formats and the lowercase names sent for them.
 */
package app.ads.sdk.core.adapter;

import java.util.Locale;

public class AdTypes {
    public enum AdFormat {
        INTERSTITIAL, REWARDED_VIDEO, BANNER, UNKNOWN;

        /**
         * The name sent as ad_type, for example "rewarded_video".
         */
        public String getValue() {
            // Locale.ROOT keeps the result independent of the device locale.
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
