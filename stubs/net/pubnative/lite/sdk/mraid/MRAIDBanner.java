// Stand-in for the HyBid SDK: an MRAID banner ad's view.
package net.pubnative.lite.sdk.mraid;

import android.content.Context;

import net.pubnative.lite.sdk.models.Ad;

public class MRAIDBanner extends MRAIDView {
    public MRAIDBanner(Context context, Ad ad) {
        super(context, ad);
    }
}
