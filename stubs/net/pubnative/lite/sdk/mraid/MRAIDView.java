// Stand-in for the HyBid SDK: an MRAID ad's view, holding its PNWebView, and its listener (which
// holds the ad in mAd).
package net.pubnative.lite.sdk.mraid;

import android.content.Context;
import android.widget.FrameLayout;

import net.pubnative.lite.sdk.models.Ad;
import net.pubnative.lite.sdk.views.PNWebView;

public class MRAIDView extends FrameLayout {
    private final Listener listener;

    public MRAIDView(Context context, Ad ad) {
        super(context);
        listener = new Listener(ad);
        addView(new PNWebView(context));
    }

    static class Listener {
        private final Ad mAd;

        Listener(Ad ad) {
            mAd = ad;
        }
    }
}
