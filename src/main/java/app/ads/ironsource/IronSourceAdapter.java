/*
 * Turns ironSource demand-only show, click and dismiss callbacks into logged ad events.
 * isSdkSupported must pass before registerListeners does anything. A show puts a fresh AdInfo in
 * currentAd and attaches the click locator to the known ad activity. Clicks and dismissals reuse
 * that AdInfo, so all three events share one ad_guid, and a dismissal clears it. AdCallbacks
 * methods the wrappers don't use stay empty.
 */
package app.ads.ironsource;

import app.ads.sdk.core.AdManager;
import app.ads.sdk.core.config.NetworkConfig;
import app.ads.sdk.core.events.AdEventReporter;
import app.ads.sdk.core.click.ClickLocator;
import app.ads.sdk.core.adapter.AdCallbacks;
import app.ads.sdk.core.adapter.AdTypes.AdFormat;
import app.ads.sdk.core.adapter.AdNetworkAdapter;
import app.ads.sdk.core.util.Logger;
import app.ads.sdk.core.util.ReflectUtil;

import android.app.Activity;
import android.webkit.WebView;

import com.ironsource.mediationsdk.utils.IronSourceUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Adapter for ironSource demand-only full-screen ads. The SDK's listeners are wrapped when its
 * ControllerActivity starts; the wrappers report shows, clicks and dismissals here.
 */
public class IronSourceAdapter extends AdNetworkAdapter implements AdCallbacks {
    /**
     * Doubles as the key into the config registry and as the publisher_network value.
     */
    private final String networkName = "ironsource";
    /**
     * Null until isSdkSupported reads it; every event sends it as ad_sdk.
     */
    private String sdkVersion;
    /**
     * One locator for every ad of this network; its last touch is cleared on dismissal.
     */
    private ClickLocator clickTracker = new ClickLocator();
    /**
     * The ad on screen, or null before the first show and after a dismissal; click and dismiss do
     * nothing while it is null.
     */
    private AdInfo currentAd;
    /**
     * Set only when the SDK check passes; gates registerListeners.
     */
    private boolean started = false;
    private NetworkConfig networkConfig;
    private IronSourceActivityTracker activityTracker;

    public IronSourceAdapter() {}

    /**
     * Fields shared by every event of one ad. adInfo must have a format set.
     */
    private void addAdParams(
            HashMap<String, Object> eventParams,
            AdInfo adInfo) {
        eventParams.put("publisher_network", networkName);
        eventParams.put("ad_sdk", sdkVersion);
        eventParams.put("ad_type", adInfo.getFormat().getValue());
        eventParams.put("ad_guid", adInfo.getGuid().toString().toLowerCase());
    }

    @Override
    public void onWebViewReady(WebView webView) {
    }

    /**
     * The shows arrive through the listener wrappers, with their format and instance id.
     */
    @Override
    public void onFullScreenAdShow() {
    }

    /**
     * Starts a new ad of the given format; the instance id is its placement. Clicks are located on
     * the SDK's ad activity, when it is known.
     */
    public void onFullScreenAdShow(AdFormat adFormat, String instanceId) {
        AdEventReporter eventReporter = AdManager.getInstance().getEventReporter();
        HashMap<String, Object> eventParams = eventReporter.createEventParams();
        // A new AdInfo means a new random guid, so each show starts a separate ad even if the
        // previous one was never dismissed.
        currentAd = new AdInfo();
        currentAd.setFormat(adFormat);
        addAdParams(eventParams, currentAd);
        // Milliseconds since the epoch; click and dismiss use the same clock.
        eventParams.put("revenue_ts", System.currentTimeMillis());
        eventParams.put("placement_id", instanceId);

        // activityTracker is set by registerListeners, so that must have run first. With no known
        // activity the show is still reported, but no touch is recorded for this ad.
        Activity activity = activityTracker.getActivity();
        if (activity != null) {
            clickTracker.attach(activity);
        }
        eventReporter.sendEvent("onFullScreenAdShow", eventParams);
    }

    @Override
    public void onAdPause() {
    }

    @Override
    public void onAdResume() {
    }

    @Override
    public boolean shouldOverrideWebView(WebView webView) {
        return false;
    }

    @Override
    public void onAdClick() {
        if (currentAd != null) {
            AdEventReporter adEventReporter = AdManager.getInstance().getEventReporter();
            HashMap<String, Object> eventParams = adEventReporter.createEventParams();
            addAdParams(eventParams, currentAd);
            eventParams.put("click_ts", System.currentTimeMillis());
            // Null when no touch has been seen since the last reset.
            eventParams.put("click_location", clickTracker.getClickLocation());
            adEventReporter.sendEvent("onAdClick", eventParams);
        }
    }

    @Override
    public void onAdDismiss() {
        if (currentAd != null) {
            AdEventReporter adEventReporter = AdManager.getInstance().getEventReporter();
            HashMap<String, Object> eventParams = adEventReporter.createEventParams();
            addAdParams(eventParams, currentAd);
            eventParams.put("video_completed_ts", System.currentTimeMillis());
            adEventReporter.sendEvent("onAdDismiss", eventParams);
            // Ad state is cleared only when a show was tracked.
            currentAd = null;
            // Clearing the location keeps the next ad's click from reporting this ad's touch.
            clickTracker.reset();
        }
    }

    @Override
    public void onAdRequest(AdFormat adFormat, String s) {
    }

    @Override
    public String getCreativeUrl() {
        return null;
    }

    @Override
    public void registerListeners() {
        // Without a passed SDK check the tracker is never created, so no activity lifecycle events
        // reach this adapter.
        if (!started) {
            return;
        }

        activityTracker = new IronSourceActivityTracker(this);
        AdManager.getInstance().registerActivityCallbacks(activityTracker);
    }

    /**
     * A missing class or a version that can't be read leaves the adapter off.
     */
    @Override
    public boolean isSdkSupported() {
        boolean isSupported = false;

        networkConfig = AdManager.getInstance().getConfigRegistry().getConfig(networkName);
        // classExists loads and initializes the SDK class by name; an app without ironSource just
        // gets false here.
        if (ReflectUtil.classExists("com.ironsource.mediationsdk.IronSource")) {
            try {
                Method m = ReflectUtil.getMethod(IronSourceUtils.class, "getSDKVersion");
                sdkVersion = (String) m.invoke(null);

                Logger.log(Logger.LogLevel.INFO, "--------------------------------------------------------------------------------");
                // Exact string match against the config list: with only "7.2.1" registered, any
                // other version, newer or older, logs the warning.
                if (networkConfig.isVersionSupported(sdkVersion)) {
                    Logger.log(Logger.LogLevel.INFO, networkName + ": " + "sdk version " + sdkVersion + ": OK!");
                    isSupported = true;
                } else {
                    Logger.log(Logger.LogLevel.INFO, networkName + ": sdk version " + sdkVersion + ": Warning! Latest supported version:" + networkConfig.getLatestSupportedVersion());
                }
                Logger.log(Logger.LogLevel.INFO, "--------------------------------------------------------------------------------");
            } catch (IllegalAccessException | InvocationTargetException e) {
                Logger.log(Logger.LogLevel.INFO, networkName + ": can't get sdk version");
            }
        }

        if (isSupported) {
            started = true;
        }
        return isSupported;
    }
}
