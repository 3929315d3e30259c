// Stand-in for the HyBid SDK: the web view its ads render in.
package net.pubnative.lite.sdk.views;

import android.content.Context;
import android.webkit.WebView;

public class PNWebView extends WebView {
    public PNWebView(Context context) {
        super(context);
    }
}
