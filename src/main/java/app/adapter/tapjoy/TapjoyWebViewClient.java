/*
 * Sits between the ad web view and whatever client it had, so the adapter sees page and URL loads
 * first before each call is handed on. With no wrapped client, only onPageFinished and
 * shouldOverrideUrlLoading do anything, and the latter answers with the adapter's decision.
 */
package app.adapter.tapjoy;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Wraps the ad web view's client: tells the adapter of a loaded page and of URL loading, then
 * forwards each call to the wrapped client, if there is one.
 */
public class TapjoyWebViewClient extends WebViewClient {
    private WebViewClient wrapped;
    private TapjoyAdapter adapter;

    public TapjoyWebViewClient(WebViewClient wrapped, TapjoyAdapter adapter) {
        this.wrapped = wrapped;
        this.adapter = adapter;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (wrapped != null) {
            wrapped.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The adapter hears of the finished page before the wrapped client does.
        adapter.onWebViewReady(view);
        if (wrapped != null) {
            wrapped.onPageFinished(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The adapter is always asked, but a wrapped client's answer takes precedence; the
        // adapter's own answer is returned only when nothing is wrapped.
        boolean adapterOverrides = adapter.shouldOverrideWebView(view);
        return (wrapped != null)
                ? wrapped.shouldOverrideUrlLoading(view, request)
                : adapterOverrides;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (wrapped != null) {
            wrapped.onReceivedError(view, request, error);
        }
    }
}
