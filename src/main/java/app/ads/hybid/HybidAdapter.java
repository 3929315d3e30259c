/*
 * Bridges HyBid ad activity into the shared event reporter. isSdkSupported must return true before
 * registerListeners does anything, because it is what sets initialized. Registration installs an
 * ActivityTracker and two broadcast receivers, which route SDK actions back to this class. For a
 * full-screen ad, the show action creates a fresh currentAdInfo, clicks and the dismiss reuse it,
 * and the dismiss clears it. Banners are detected separately through onWebViewReady, and each one
 * gets its own AdInfo. Every event starts from fillCommonParams and adds a timestamp before
 * sendEvent.
 */
package app.ads.hybid;

import app.ads.sdk.core.AdManager;
import app.ads.sdk.core.config.NetworkConfig;
import app.ads.sdk.core.events.AdEventReporter;
import app.ads.sdk.core.click.ClickLocator;
import app.ads.sdk.core.adapter.AdCallbacks;
import app.ads.sdk.core.adapter.AdNetworkAdapter;
import app.ads.sdk.core.adapter.AdTypes.AdFormat;
import app.ads.sdk.core.util.Logger;
import app.ads.sdk.core.util.Logger.LogLevel;
import app.ads.sdk.core.util.ReflectUtil;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.HashMap;

import net.pubnative.lite.sdk.interstitial.HyBidInterstitialBroadcastReceiver;
import net.pubnative.lite.sdk.models.Ad;
import net.pubnative.lite.sdk.mraid.MRAIDBanner;
import net.pubnative.lite.sdk.mraid.MRAIDView;
import net.pubnative.lite.sdk.rewarded.HyBidRewardedBroadcastReceiver;

public class HybidAdapter extends AdNetworkAdapter implements AdCallbacks, HyBidInterstitialBroadcastReceiver.Listener, HyBidRewardedBroadcastReceiver.Listener {
    private final String networkName = "hybid";
    /**
     * Set only by isSdkSupported; registerListeners is gated on it.
     */
    private boolean initialized = false;
    private AdInfo bannerAdInfo;
    /**
     * The AdInfo of the open full-screen ad, or null between a dismiss and the next show.
     */
    private AdInfo currentAdInfo;
    private String sdkVersion;
    private NetworkConfig sdkInfo;
    private ActivityTracker activityHolder;
    /**
     * Attached to the ad activity on show and reset on dismiss, so onAdClick reads the location
     * for the current ad.
     */
    private ClickLocator clickTracker = new ClickLocator();
    private HybidInterstitialReceiver interstitialReceiver;
    private HybidRewardedReceiver rewardedReceiver;

    /**
     * adInfo must not be null. The handlers that could pass null either catch the resulting
     * exception or check for null first.
     */
    private void fillCommonParams(HashMap<String, Object> eventParams, AdInfo adInfo) {
        eventParams.put("publisher_network", networkName);
        eventParams.put("ad_sdk", sdkVersion);
        eventParams.put("ad_type", adInfo.getFormat().getValue());
        eventParams.put("ad_guid", adInfo.getGuid().toString().toLowerCase());
    }

    @Override
    public void onFullScreenAdShow() {
        try {
            // Any format other than interstitial is treated as rewarded when the activity is
            // picked.
            boolean isInterstitial = currentAdInfo.getFormat() == AdFormat.INTERSTITIAL;
            AdEventReporter reporter = AdManager.getInstance().getEventReporter();
            HashMap<String, Object> eventParams = reporter.createEventParams();
            fillCommonParams(eventParams, currentAdInfo);
            eventParams.put("revenue_ts", System.currentTimeMillis());
            Activity activity = isInterstitial ? activityHolder.getInterstitialActivity() : activityHolder.getRewardedActivity();
            // If the activity has gone, the event is still sent, but without ad fields and without
            // a click locator attached.
            if (null != activity) {
                clickTracker.attach(activity);
                // The ad is held in a private field of the SDK activity's superclass
                Ad ad = (Ad) ReflectUtil.getField(activity.getClass().getSuperclass(), "mAd").get(activity);
                AdMapper.fillAdFields(ad, eventParams);
            }
            // An exception anywhere above, including in reflection or VAST parsing, skips sending
            // the event.
            reporter.sendEvent("onFullScreenAdShow", eventParams);
        } catch (Exception e) {

        }
    }

    @Override
    public void onAdRequest(AdFormat adFormat, String s) {
    }

    @Override
    public void onWebViewReady(WebView webView) {
        try {
            // Only WebViews whose owner is an MRAIDBanner are reported. Other owners, or none, are
            // ignored.
            final Object mraidBanner = ReflectUtil.findOwner(webView);
            if (null == mraidBanner) {
                return;
            }
            if (mraidBanner instanceof MRAIDBanner) {
                AdEventReporter reporter = AdManager.getInstance().getEventReporter();
                HashMap<String, Object> eventParams = reporter.createEventParams();
                // A new AdInfo is created for each banner WebView, so each banner show is reported
                // as a separate ad.
                bannerAdInfo = new AdInfo();
                bannerAdInfo.setFormat(AdFormat.BANNER);
                fillCommonParams(eventParams, bannerAdInfo);
                // The ad is reached in two hops: the private listener field declared on MRAIDView,
                // then that listener's mAd field.
                Object listener = ReflectUtil.getField(MRAIDView.class, "listener").get(mraidBanner);
                Ad ad = (Ad) ReflectUtil.getField(listener, "mAd").get(listener);
                AdMapper.fillAdFields(ad, eventParams);
                eventParams.put("revenue_ts", System.currentTimeMillis());
                reporter.sendEvent("Banner Show", eventParams);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onAdClick() {
        try {
            AdEventReporter reporter = AdManager.getInstance().getEventReporter();
            HashMap<String, Object> eventParams = reporter.createEventParams();
            // If no full-screen ad is open, currentAdInfo is null, so this throws and the click is
            // dropped in the catch.
            fillCommonParams(eventParams, currentAdInfo);
            eventParams.put("click_ts", System.currentTimeMillis());
            eventParams.put("click_location", clickTracker.getClickLocation());
            reporter.sendEvent("onAdClick", eventParams);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean shouldOverrideWebView(WebView webView) {
        return AdMapper.isPnWebView(webView);
    }

    @Override
    public void onAdDismiss() {
        // A dismiss with no preceding show sends nothing and leaves the click locator untouched.
        if (null != currentAdInfo) {
            AdEventReporter reporter = AdManager.getInstance().getEventReporter();
            HashMap<String, Object> eventParams = reporter.createEventParams();
            fillCommonParams(eventParams, currentAdInfo);
            eventParams.put("video_completed_ts", System.currentTimeMillis());
            reporter.sendEvent("onAdDismiss", eventParams);
            // The locator is reset only after a reported dismiss, ready for the next ad.
            clickTracker.reset();
        }
    }

    @Override
    public void onAdPause() {
    }

    @Override
    public String getCreativeUrl() {
        return networkName;
    }

    @Override
    public void registerListeners() {
        // Does nothing until isSdkSupported has returned true.
        if (!initialized) {
            return;
        }
        activityHolder = new ActivityTracker(this);
        AdManager.getInstance().registerActivityCallbacks(activityHolder);
        interstitialReceiver = new HybidInterstitialReceiver(AdManager.getInstance().getContext());
        // The listener is set before register(), so the receiver's onReceive finds it for the
        // first broadcast.
        interstitialReceiver.setListener(this);
        interstitialReceiver.register();
        rewardedReceiver = new HybidRewardedReceiver(AdManager.getInstance().getContext());
        rewardedReceiver.setListener(this);
        rewardedReceiver.register();
    }

    @Override
    public void onAdResume() {
    }

    @Override
    public boolean isSdkSupported() {
        // The SDK is detected only by whether its HyBid class can be loaded.
        if (ReflectUtil.classExists("net.pubnative.lite.sdk.HyBid")) {
            try {
                LogLevel logLevel = LogLevel.INFO;
                Logger.log(logLevel, "--------------------------------------------------------------------------------");
                sdkInfo = AdManager.getInstance().getConfigRegistry().getConfig(networkName);
                // The version is a fixed string, checked against this network's entry in the
                // config registry.
                sdkVersion = "2.7.0";
                if (!sdkInfo.isVersionSupported(sdkVersion)) {
                    Logger.log(logLevel, networkName + ": sdk version " + sdkVersion + ": Warning! Latest supported version:" + sdkInfo.getLatestSupportedVersion());
                    Logger.log(logLevel, "--------------------------------------------------------------------------------");
                    // An unsupported version leaves initialized false, so registerListeners will
                    // skip registration.
                    return false;
                } else {
                    Logger.log(logLevel, networkName + ": sdk version " + sdkVersion + ": OK!");
                    Logger.log(logLevel, "--------------------------------------------------------------------------------");

                }
            } catch (Exception e) {
                // If the config lookup or the check throws, the SDK is still treated as supported
                // and initialized is set below.
                LogLevel logLevel = LogLevel.INFO;
                Logger.log(logLevel, networkName + ": can't get sdk version");
                Logger.log(logLevel, "--------------------------------------------------------------------------------");
            }
            initialized = true;
            return true;
        }
        return false;
    }

    @Override
    public void onReceivedAction(HyBidInterstitialBroadcastReceiver.Action action, Bundle bundle) {
        // SHOW opens a new ad context, and CLICK and DISMISS act on it. DISMISS clears it after
        // reporting, so later stray clicks are dropped. Other actions are ignored.
        switch (action) {
            case SHOW:
                currentAdInfo = new AdInfo();
                currentAdInfo.setFormat(AdFormat.INTERSTITIAL);
                onFullScreenAdShow();
                break;
            case CLICK:
                onAdClick();
                break;
            case DISMISS:
                onAdDismiss();
                // The clear must follow onAdDismiss, which needs currentAdInfo to build its event.
                currentAdInfo = null;
                break;
        }
    }

    @Override
    public void onReceivedAction(HyBidRewardedBroadcastReceiver.Action action) {
        // Follows the same flow as the interstitial handler, with OPEN and CLOSE as the show and
        // dismiss actions. These actions carry no extras.
        switch (action) {
            case OPEN:
                currentAdInfo = new AdInfo();
                currentAdInfo.setFormat(AdFormat.REWARDED_VIDEO);
                onFullScreenAdShow();
                break;
            case CLICK:
                onAdClick();
                break;
            case CLOSE:
                onAdDismiss();
                currentAdInfo = null;
                break;
        }

    }
}
