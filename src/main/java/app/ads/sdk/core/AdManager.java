/*
 * A process-wide singleton that wires the library together. init hooks the app's activity
 * lifecycle and relays it to every registered ActivityCallbacks. It then runs each network
 * adapter's SDK check and registration, and keeps the adapters that pass for web view dispatch.
 * The event reporter and config registry live here, so adapters reach them through getInstance.
 */
package app.ads.sdk.core;

import app.adapter.startio.StartIoAdapter;
import app.adapter.tapjoy.TapjoyAdapter;
import app.ads.hybid.HybidAdapter;
import app.ads.ironsource.IronSourceAdapter;
import app.ads.sdk.core.adapter.AdCallbacks;
import app.ads.sdk.core.adapter.AdNetworkAdapter;
import app.ads.sdk.core.config.ConfigRegistry;
import app.ads.sdk.core.events.AdEventReporter;
import app.ads.sdk.core.lifecycle.ActivityCallbacks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The library's entry point. The app calls init once; from then on the adapters of the four ad
 * networks watch their SDKs and report through the event reporter.
 */
public class AdManager {
    /**
     * Created lazily on the first getInstance; synchronization keeps concurrent first calls from
     * making two.
     */
    private static AdManager instance;
    private Context context;
    private final AdEventReporter eventReporter = new AdEventReporter();
    private final ConfigRegistry configRegistry = new ConfigRegistry();
    /**
     * Copy-on-write, so a tracker added while a lifecycle event is being relayed doesn't disturb
     * that loop; each loop sees the list as it was when it began.
     */
    private final List<ActivityCallbacks> activityCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Only adapters whose SDK check passed; consulted by onWebViewReady.
     */
    private final List<AdCallbacks> startedAdapters = new ArrayList<>();

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Keeps the application context, forwards the app's activity lifecycle to every registered
     * ActivityCallbacks, then creates and starts each adapter. Each adapter gates its own
     * registerListeners on its SDK check.
     */
    public void init(Context context) {
        // Keeping the application context avoids holding an activity; the cast below requires it
        // to be an Application.
        this.context = context.getApplicationContext();
        ((Application) this.context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                for (ActivityCallbacks callbacks : activityCallbacks) callbacks.onActivityCreated(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                for (ActivityCallbacks callbacks : activityCallbacks) callbacks.onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                for (ActivityCallbacks callbacks : activityCallbacks) callbacks.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (ActivityCallbacks callbacks : activityCallbacks) callbacks.onActivityPaused(activity);
            }

            // Stop has no counterpart in ActivityCallbacks, so it is not relayed.
            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                for (ActivityCallbacks callbacks : activityCallbacks) callbacks.onActivitySaveInstanceState(activity, outState);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (ActivityCallbacks callbacks : activityCallbacks) callbacks.onActivityDestroyed(activity);
            }
        });

        // Adapters are created and checked in this fixed order; calling init twice would create
        // them again and relay every lifecycle event twice.
        AdNetworkAdapter[] adapters = {new StartIoAdapter(), new TapjoyAdapter(), new HybidAdapter(), new IronSourceAdapter()};
        for (AdNetworkAdapter adapter : adapters) {
            if (adapter.isSdkSupported()) {
                // The cast requires each adapter to also implement AdCallbacks.
                startedAdapters.add((AdCallbacks) adapter);
            }
            // Called even when the check failed; the adapter returns early itself in that case, as
            // IronSourceAdapter does.
            adapter.registerListeners();
        }
    }

    /**
     * Called by the app when a web view has loaded. Each started adapter that claims the web view
     * is told of it.
     */
    public void onWebViewReady(WebView webView) {
        for (AdCallbacks adapter : startedAdapters) {
            // Adapters that don't claim the web view are skipped; more than one may claim the same
            // view.
            if (adapter.shouldOverrideWebView(webView)) {
                adapter.onWebViewReady(webView);
            }
        }
    }

    public void registerActivityCallbacks(ActivityCallbacks callbacks) {
        activityCallbacks.add(callbacks);
    }

    public Context getContext() {
        return context;
    }

    public AdEventReporter getEventReporter() {
        return eventReporter;
    }

    public ConfigRegistry getConfigRegistry() {
        return configRegistry;
    }
}
