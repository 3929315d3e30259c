/*
 * Hooks each started adapter implements: AdManager offers web views through shouldOverrideWebView
 * and onWebViewReady, and the rest report ad show, pause, resume, click, dismiss and request.
 */
package app.ads.sdk.core.adapter;

import app.ads.sdk.core.adapter.AdTypes.AdFormat;

import android.webkit.WebView;

/**
 * What an adapter is told of its network's ads.
 */
public interface AdCallbacks {
    void onWebViewReady(WebView webView);

    void onFullScreenAdShow();

    void onAdPause();

    void onAdResume();

    boolean shouldOverrideWebView(WebView webView);

    void onAdClick();

    void onAdDismiss();

    void onAdRequest(AdFormat adFormat, String s);

    String getCreativeUrl();
}
