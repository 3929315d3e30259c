// Stand-in for the Tapjoy SDK's ad activity: it shows the placement data handed over by
// TJPlacement.showContent (field d) in the web view of its ad unit (field a).
package com.tapjoy;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TJAdUnitActivity extends Activity {
    static TJPlacementData showing;
    private TJPlacementData d;
    private AdUnit a;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d = showing;
        a = new AdUnit(new WebView(this), d);
        a.i.setWebViewClient(new WebViewClient());
        setContentView(a.i);
    }

    static class AdUnit {
        private final WebView i;
        private final Display d;

        AdUnit(WebView webView, TJPlacementData data) {
            i = webView;
            d = new Display(data);
        }
    }

    static class Display {
        private final TJPlacementData a;

        Display(TJPlacementData data) {
            a = data;
        }
    }
}
