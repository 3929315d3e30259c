/*
 * Turns StartApp full-screen ad callbacks into reported events. isSdkSupported must run first: it
 * reads the SDK version, checks it against the network config and sets started, and
 * registerListeners does nothing until then. registerListeners then creates an activity tracker
 * and a broadcast receiver, and the receiver calls onFullScreenAdShow, onAdClick and onAdDismiss.
 * onFullScreenAdShow builds currentAd and reads placement, click and video details by reflection.
 * onAdClick and onAdDismiss report against that same currentAd, and onAdDismiss clears it together
 * with the click tracker.
 */
package app.adapter.startio;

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

import com.startapp.sdk.adsbase.StartAppSDK;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class StartIoAdapter extends AdNetworkAdapter implements AdCallbacks {
    private final String networkName = "startio";
    private String sdkVersion;
    private ClickLocator clickTracker = new ClickLocator();
    /**
     * Set by onFullScreenAdShow only when the activity intent has a position extra. While it is
     * null, onAdClick and onAdDismiss report nothing.
     */
    private AdInfo currentAd;
    /**
     * Stays false until isSdkSupported succeeds. registerListeners checks it, so no tracker or
     * receiver is created for a missing or unsupported SDK.
     */
    private boolean started = false;
    private NetworkConfig networkConfig;
    private StartIoActivityTracker activityTracker;
    private StartIoEventReceiver eventReceiver;

    public StartIoAdapter() {}

    /**
     * Adds the four keys shared by every event from this adapter. adInfo must already have a
     * format, because getFormat().getValue() is called on it; the guid is sent as a lowercase
     * string.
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
    public void onWebViewReady(WebView webView) {}

    @Override
    public void onFullScreenAdShow() {
        AdEventReporter eventReporter = AdManager.getInstance().getEventReporter();
        HashMap<String, Object> eventParams = eventReporter.createEventParams();

        // Any failure in the reads below ends the try block early, including a null
        // activityTracker when registerListeners has not run. Keys put before the failure are
        // still sent, so the event may carry only revenue_ts.
        try {
            eventParams.put("revenue_ts", System.currentTimeMillis());

            Activity activity = activityTracker.getActivity();
            if (activity != null) {
                clickTracker.attach(activity);

                Object activeActivityState = ReflectUtil.getField(activity, "a").get(activity);

                // Interstitial or Rewarded?
                String position = activity.getIntent().getStringExtra("position");
                // Without a position extra, currentAd is left as it was and no ad params are
                // added. Example: "interstitial" gives INTERSTITIAL, and any other non-null value,
                // such as "rewarded", gives REWARDED_VIDEO.
                if (position != null) {
                    if (position.equals("interstitial")) {
                        currentAd = new AdInfo();
                        currentAd.setFormat(AdFormat.INTERSTITIAL);
                    } else {
                        currentAd = new AdInfo();
                        currentAd.setFormat(AdFormat.REWARDED_VIDEO);
                    }
                    addAdParams(eventParams, currentAd);
                }

                // The receiver returns an empty string when it finds no matching ad, so
                // placement_id may be empty.
                eventParams.put("placement_id", eventReceiver.getPlacementId());

                // Get videoAdDetails
                Field fVideoAd = ReflectUtil.getField(activeActivityState.getClass().getSuperclass().getSuperclass(), "l");
                Object videoAd = fVideoAd.get(activeActivityState);
                Field fAdDetails = ReflectUtil.getField(videoAd, "videoAdDetails");
                Object adDetails = fAdDetails.get(videoAd);
                // target_id, video_urls and creative_type are added only when details exist. The
                // raw field values go into the map unconverted.
                if (adDetails != null) {
                    // Target_id
                    Field fTarget = ReflectUtil.getField(adDetails, "clickUrl");
                    eventParams.put("target_id", fTarget.get(adDetails));

                    // Video Urls
                    Field fVideoUrl = ReflectUtil.getField(adDetails, "videoUrl");
                    eventParams.put("video_urls", fVideoUrl.get(adDetails));

                    // Creative type
                    eventParams.put("creative_type", "video");
                }
            }
        } catch (Exception e) {
        }

        if (eventParams != null) {
            eventReporter.sendEvent("onFullScreenAdShow", eventParams);
        }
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
        // Clicks are reported only after a show has set currentAd. They carry the click location
        // gathered since clickTracker was attached to the ad activity.
        if (currentAd == null) {
            return;
        }

        AdEventReporter adEventReporter = AdManager.getInstance().getEventReporter();
        HashMap<String, Object> eventParams = adEventReporter.createEventParams();
        addAdParams(eventParams, currentAd);
        eventParams.put("click_ts", System.currentTimeMillis());
        eventParams.put("click_location", clickTracker.getClickLocation());
        adEventReporter.sendEvent("onAdClick", eventParams);
    }

    @Override
    public void onAdDismiss() {
        if (currentAd != null) {
            AdEventReporter adEventReporter = AdManager.getInstance().getEventReporter();
            HashMap<String,Object> eventParams = adEventReporter.createEventParams();
            addAdParams(eventParams, currentAd);

            eventParams.put("video_completed_ts", System.currentTimeMillis());
            adEventReporter.sendEvent("onAdDismiss", eventParams);
        }

        // This reset runs even when no ad was tracked, so every dismissal leaves the adapter ready
        // for the next show.
        clickTracker.reset();
        currentAd = null;
    }

    @Override
    public void onAdRequest(AdFormat adFormat, String s)
    {
    }

    @Override
    public String getCreativeUrl() {
        return null;
    }

    @Override
    public void registerListeners() {
        if (!started) {
            return;
        }

        activityTracker = new StartIoActivityTracker(this);
        AdManager.getInstance().registerActivityCallbacks(activityTracker);

        eventReceiver = new StartIoEventReceiver(this);
        eventReceiver.register();
    }

    @Override
    public boolean isSdkSupported() {
        boolean isSupported = false;
        // When the StartApp SDK class is absent, the method returns false without reading the
        // config or the version.
        if (ReflectUtil.classExists("com.startapp.sdk.adsbase.StartAppSDK")) {
            try {
                Logger.log(Logger.LogLevel.INFO, "--------------------------------------------------------------------------------");
                networkConfig = AdManager.getInstance().getConfigRegistry().getConfig(networkName);

                Method m = StartAppSDK.class.getDeclaredMethod("getVersion");
                sdkVersion = (String) m.invoke(null);

                if (networkConfig.isVersionSupported(sdkVersion)) {
                    Logger.log(Logger.LogLevel.INFO,  networkName + ": "+ "sdk version "+ sdkVersion+ ": OK!");
                    Logger.log(Logger.LogLevel.INFO, "--------------------------------------------------------------------------------");
                    isSupported = true;
                } else {
                    Logger.log(Logger.LogLevel.INFO, networkName+ ": sdk version " + sdkVersion+ ": Warning! Latest supported version:" + networkConfig.getLatestSupportedVersion());
                    Logger.log(Logger.LogLevel.INFO, "--------------------------------------------------------------------------------");
                }
            } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                // Failing to read the version counts as unsupported here, so started stays false.
                Logger.log(Logger.LogLevel.INFO, networkName + ": can't get sdk version");
                Logger.log(Logger.LogLevel.INFO, "--------------------------------------------------------------------------------");
                isSupported = false;
            }
        } else {
            isSupported = false;
        }

        if (isSupported) {
            started = true;
        }
        return isSupported;
    }

    public NetworkConfig getNetworkConfig() {
        return networkConfig;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public ClickLocator getClickTracker() {
        return clickTracker;
    }
}
