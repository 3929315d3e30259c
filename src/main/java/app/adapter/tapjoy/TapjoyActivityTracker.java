/*
 * Watches activity lifecycle callbacks for the Tapjoy ad activity. The first time that activity
 * starts after being created, it wraps its placement listener and WebView client so that clicks
 * and dismissals reach TapjoyAdapter, then reports the show. onActivityCreated records the
 * activity and sets pendingHook, and onActivityStarted consumes that flag, so a later start of the
 * same activity neither rewraps nor reports again. TapjoyAdapter reads the activity back through
 * getActivity while it handles the show.
 */
package app.adapter.tapjoy;

import app.ads.sdk.core.lifecycle.ActivityCallbacks;
import app.ads.sdk.core.util.ReflectUtil;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.tapjoy.TJAdUnitActivity;
import com.tapjoy.TJPlacementListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;

public class TapjoyActivityTracker implements ActivityCallbacks {
    private TapjoyAdapter adapter;
    /**
     * A weak reference lets a finished ad activity be collected; getActivity then returns null.
     */
    private WeakReference<TJAdUnitActivity> activityRef;
    private boolean pendingHook = false;

    public TapjoyActivityTracker(TapjoyAdapter adapter) {
        this.adapter = adapter;
    }

    public Activity getActivity() {
        return (activityRef != null)
                ? activityRef.get()
                : null;
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // Only an instance of exactly TJAdUnitActivity counts, and subclasses are ignored.
        if (activity != null && activity.getClass() == TJAdUnitActivity.class) {
            activityRef = new WeakReference<>((TJAdUnitActivity)activity);
            pendingHook = true;
        }
    }

    /**
     * Replaces the listener of the SHOW entry with a TapjoyPlacementListenerWrapper around the
     * original one. Any failure along the reflective chain is ignored and leaves the original
     * listener in place.
     */
    public void hookPlacementListener(Activity activity) {
        try {
            // Get placement data, extract placement listener
            Object adUnitActivityInfo = ReflectUtil.getField(activity, "a").get(activity);
            Object unitDisplayData = ReflectUtil.getField(adUnitActivityInfo, "d").get(adUnitActivityInfo);
            Object tjPlacementData = ReflectUtil.getField(unitDisplayData, "a").get(unitDisplayData);
            HashMap<String, Object> dataMap = (HashMap<String, Object>)ReflectUtil.getField(tjPlacementData, "s").get(tjPlacementData);
            if (dataMap != null) {
                if (dataMap.containsKey("SHOW")) {
                    Object tjCorePlacement = dataMap.get("SHOW");
                    Field fListener = ReflectUtil.getField(tjCorePlacement, "a");
                    Object tjPlacementListener = fListener.get(tjCorePlacement);

                    // Hook placement listener, send interested events to our adapter.
                    fListener.set(tjCorePlacement, new TapjoyPlacementListenerWrapper((TJPlacementListener)tjPlacementListener, adapter));
                }
            }
        } catch (Exception ignored) {
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void hookWebViewClient(Activity activity) {
        try {
            // Get placement data, extract webview client
            Object adUnitActivityInfo = ReflectUtil.getField(activity, "a").get(activity);
            WebView webView = (WebView)ReflectUtil.getField(adUnitActivityInfo, "i").get(adUnitActivityInfo);

            // Hook webview client, send interested events to our adapter.
            WebViewClient webViewClient = webView.getWebViewClient();
            webView.setWebViewClient(new TapjoyWebViewClient(webViewClient, adapter));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity != null && activity.getClass() == TJAdUnitActivity.class) {
            if (pendingHook) {
                hookPlacementListener(activity);
                // WebView.getWebViewClient exists only from API 26, so older devices get the
                // listener hook alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    hookWebViewClient(activity);
                }

                // The show is reported after both hooks are in place and before pendingHook is
                // cleared.
                adapter.onFullScreenAdShow();
                pendingHook = false;
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
