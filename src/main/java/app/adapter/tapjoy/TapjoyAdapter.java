/*
 * Reports Tapjoy full-screen ads as events, reading the placement and its HTML response through
 * the ad activity. isSdkSupported sets started, and only after that does registerListeners install
 * TapjoyActivityTracker. The tracker calls onFullScreenAdShow when the ad activity starts and
 * routes the wrapped placement listener to onAdClick and onAdDismiss. onFullScreenAdShow creates
 * currentAd with an UNKNOWN format; parseAdMarkup and parseCreativeJson then pull the creative id,
 * the target and the real format into the same event map. Click and dismiss events reuse
 * currentAd, and a dismissal clears it and resets the click tracker.
 */
package app.adapter.tapjoy;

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

import com.tapjoy.TJPlacementData;
import com.tapjoy.Tapjoy;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TapjoyAdapter extends AdNetworkAdapter implements AdCallbacks {
    private final String networkName = "tapjoy";
    private String sdkVersion;
    private ClickLocator clickTracker = new ClickLocator();
    private AdInfo currentAd;
    private boolean started = false;
    private NetworkConfig networkConfig;
    private TapjoyActivityTracker activityTracker;

    public TapjoyAdapter() {}

    /**
     * Adds the four keys shared by all events. Later puts of ad_type in parseAdMarkup overwrite
     * the value set here.
     */
    private void addAdParams(
            HashMap<String, Object> eventParams,
            AdInfo adInfo) {
        eventParams.put("publisher_network", networkName);
        eventParams.put("ad_sdk", sdkVersion);
        eventParams.put("ad_type", adInfo.getFormat().getValue());
        eventParams.put("ad_guid", adInfo.getGuid().toString().toLowerCase());
    }

    /**
     * Loads the asset name + ".json" as UTF-8 text, sizing the buffer from available(). It returns
     * null after printing the stack trace when the asset cannot be opened or read.
     */
    private String readAssetJson(String name) {
        String json = null;

        try {
            InputStream is = AdManager.getInstance().getContext().getAssets().open(name + ".json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return json;
    }

    @Override
    public void onWebViewReady(WebView webView) {
    }

    @Override
    public void onFullScreenAdShow() {
        // Stays null until the ad activity is found, so no show event is sent when the tracker
        // holds no activity.
        HashMap<String, Object> eventParams = null;
        AdEventReporter eventReporter = AdManager.getInstance().getEventReporter();

        try {
            Activity activity = activityTracker.getActivity();
            if (activity != null) {
                clickTracker.attach(activity);
                eventParams = eventReporter.createEventParams();
                // currentAd starts as UNKNOWN. parseAdMarkup may replace both the format and the
                // ad_type entry once it finds an interstitial flag.
                currentAd = new AdInfo();
                currentAd.setFormat(AdFormat.UNKNOWN);
                addAdParams(eventParams, currentAd);
                eventParams.put("revenue_ts", System.currentTimeMillis());

                Field fPlacementData = ReflectUtil.getField(activity, "d");
                // If field d does not hold a TJPlacementData, the cast throws. The event is then
                // sent with only the ad params and revenue_ts.
                TJPlacementData placementData = (TJPlacementData)fPlacementData.get(activity);
                eventParams.put("placement_id", placementData.getPlacementName());
                String httpResponse = placementData.getHttpResponse();
                eventParams.put("creative_data", httpResponse);
                eventParams.put("creative_type", "html");
                // creative_data and creative_type are already in the map. parseAdMarkup swallows
                // its own failures, so the event still goes out with the raw response.
                parseAdMarkup(httpResponse, eventParams);
            }
        } catch (Exception e)
        {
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

    /**
     * Finds the TJ_AD_DATA assignment in the markup and reads its object in one of three shapes: a
     * vastXml string handed to VastParser, a creativeData object, or a URL-encoded creative passed
     * to parseCreativeJson. A top-level isInterstitial flag is applied last and overrides any
     * format taken from modules. currentAd must be non-null. Any exception, including one from a
     * null markup, ends parsing and keeps what was already put.
     */
    public void parseAdMarkup(String markup, HashMap<String, Object> eventParams) {
        try {
            int jsAssignStart = markup.indexOf("window.TJ_AD_DATA = ");
            if (jsAssignStart != -1) {
                String adDataMarkup = markup.substring(jsAssignStart);
                // The end of the script tag is preferred; otherwise the first "};" after the
                // assignment ends the object.
                int assignEnd = adDataMarkup.indexOf("};</script>");
                if (assignEnd == -1) {
                    assignEnd = adDataMarkup.indexOf("};");
                }

                if (assignEnd != -1) {
                    // 20 is the length of "window.TJ_AD_DATA = ", so the object text starts right
                    // after that prefix.
                    int start = 20;
                    // The +1 keeps the closing brace and drops the ";". For example, with
                    // "window.TJ_AD_DATA = {"a":1};</script>", assignEnd is 26 and json is
                    // characters 20 to 26: {"a":1}.
                    int end = assignEnd + 1;
                    String json = adDataMarkup.substring(start, end);
                    JSONObject objectData = new JSONObject(json);
                    // vastXml takes precedence over creativeData. The decode form is tried only
                    // when neither key exists.
                    if (objectData.has("vastXml")) {
                        VastParser.parse(objectData.getString("vastXml"), eventParams);
                    } else if (objectData.has("creativeData")) {
                        JSONObject creativeData = objectData.getJSONObject("creativeData");
                        if (creativeData.has("creativeId")) {
                            eventParams.put("creative_id", creativeData.getString("creativeId"));
                        }
                        if (creativeData.has("modules")){
                            JSONArray modules = creativeData.getJSONArray("modules");
                            if (modules != null) {
                                // Every module is checked, so when several carry appStoreUrl or
                                // interstitialEnabled, the last one wins.
                                for (int m=0; m < modules.length(); m++) {
                                    JSONObject module = modules.getJSONObject(m);
                                    if (module.has("appStoreUrl")) {
                                        eventParams.put("target_id", module.getString("appStoreUrl"));
                                    }
                                    if (module.has("interstitialEnabled")) {
                                        AdFormat adFormat = module.getBoolean("interstitialEnabled")
                                                ? AdFormat.INTERSTITIAL
                                                : AdFormat.REWARDED_VIDEO;
                                        currentAd.setFormat(adFormat);
                                        eventParams.put("ad_type", adFormat.getValue());
                                    }
                                }
                            }
                        }
                    } else {
                        // Third shape: the creative is URL-encoded inside
                        // JSON.parse(decodeURIComponent('...')). The first "'))" in adDataMarkup is
                        // taken as the end.
                        String decodeUriHelperMethod = "JSON.parse(decodeURIComponent('";
                        // Both positions are searched from the start of adDataMarkup. If "'))"
                        // comes before the helper text, substring throws and parsing ends in the
                        // catch.
                        int jsonFromStart = adDataMarkup.indexOf(decodeUriHelperMethod);
                        int jsonEnd = adDataMarkup.indexOf("'))");
                        if (jsonFromStart != -1 && jsonEnd != -1) {
                            jsonFromStart = jsonFromStart + decodeUriHelperMethod.length();
                            String uriJson = adDataMarkup.substring(jsonFromStart, jsonEnd);
                            // Example: "%7B%22creative%22%3A%7B%22id%22%3A%227%22%7D%7D" decodes
                            // to {"creative":{"id":"7"}}, which gives creative_id "7".
                            String creativeJson = URLDecoder.decode(uriJson, "UTF-8");

                            JSONObject creativeData = new JSONObject(creativeJson);
                            parseCreativeJson(creativeData, eventParams);
                        }
                    }

                    if (objectData.has("isInterstitial")) {
                        AdFormat adFormat = objectData.getBoolean("isInterstitial")
                                ? AdFormat.INTERSTITIAL
                                : AdFormat.REWARDED_VIDEO;
                        currentAd.setFormat(adFormat);
                        eventParams.put("ad_type", adFormat.getValue());
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets creative_id from creative.id, falling back to bid_context.creative_id only when there
     * is no creative object. The target comes from the first of clickURLs, clickConfig and
     * click_config that exists, then from the url of its clickthroughURL or clickthrough_url
     * object. pinpointURL is used only when none of the three click keys is present. Failures are
     * ignored, and keys already put are kept.
     */
    public void parseCreativeJson(JSONObject creativeData, HashMap<String, Object> eventParams) {
        try {
            if (creativeData.has("creative")) {
                JSONObject creative = creativeData.getJSONObject("creative");
                if (creative.has("id")) {
                    eventParams.put("creative_id", creative.getString("id"));
                }
            } else {
                if (creativeData.has("bid_context")) {
                    JSONObject bidContext = creativeData.getJSONObject("bid_context");
                    if (bidContext.has("creative_id")) {
                        eventParams.put("creative_id", bidContext.getString("creative_id"));
                    }
                }
            }

            JSONObject clickData = null;
            if (creativeData.has("clickURLs")) {
                clickData = creativeData.getJSONObject("clickURLs");
            } else if (creativeData.has("clickConfig")) {
                clickData = creativeData.getJSONObject("clickConfig");
            } else if (creativeData.has("click_config")) {
                clickData = creativeData.getJSONObject("click_config");
            }

            // Example: {"clickConfig":{"clickthrough_url":{"url":"u"}}} sets target_id to "u". A
            // click object with neither clickthrough key sets no target, even when pinpointURL
            // exists.
            if (clickData != null) {
                JSONObject clickConfig = null;
                if (clickData.has("clickthroughURL")) {
                    clickConfig = clickData.getJSONObject("clickthroughURL");
                } else if (clickData.has("clickthrough_url")) {
                    clickConfig = clickData.getJSONObject("clickthrough_url");
                }

                if (clickConfig != null) {
                    if (clickConfig.has("url")) {
                        eventParams.put("target_id", clickConfig.getString("url"));
                    }
                }
            } else if (creativeData.has("pinpointURL")) {
                eventParams.put("target_id", creativeData.getString("pinpointURL"));
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAdClick() {
        // Clicks before a show, or after a dismissal, are not reported because currentAd is null
        // then.
        if (currentAd != null) {
            AdEventReporter adEventReporter = AdManager.getInstance().getEventReporter();
            HashMap<String, Object> eventParams = adEventReporter.createEventParams();
            addAdParams(eventParams, currentAd);
            eventParams.put("click_ts", System.currentTimeMillis());
            eventParams.put("click_location", clickTracker.getClickLocation());
            adEventReporter.sendEvent("onAdClick", eventParams);
        }
    }

    @Override
    public void onAdDismiss() {
        // A dismissal with no tracked ad changes nothing. This path clears currentAd and the click
        // location, so the next show starts with no earlier clicks.
        if (currentAd != null) {
            AdEventReporter adEventReporter = AdManager.getInstance().getEventReporter();
            HashMap<String, Object> eventParams = adEventReporter.createEventParams();
            addAdParams(eventParams, currentAd);
            eventParams.put("video_completed_ts", System.currentTimeMillis());
            adEventReporter.sendEvent("onAdDismiss", eventParams);
            currentAd = null;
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
        if (!started) {
            return;
        }

        activityTracker = new TapjoyActivityTracker(this);
        AdManager.getInstance().registerActivityCallbacks(activityTracker);
    }

    @Override
    public boolean isSdkSupported() {
        boolean isSupported = false;

        // The config is fetched before the class check, so it is set even when the SDK is absent.
        networkConfig = AdManager.getInstance().getConfigRegistry().getConfig(networkName);
        if (ReflectUtil.classExists("com.tapjoy.Tapjoy")) {
            try {
                Method m = ReflectUtil.getMethod(Tapjoy.class, "getVersion", new Class[0]);
                sdkVersion = (String) m.invoke(null);

                Logger.log(Logger.LogLevel.INFO, "--------------------------------------------------------------------------------");
                if (networkConfig.isVersionSupported(sdkVersion)) {
                    Logger.log(Logger.LogLevel.INFO, networkName + ": " + "sdk version " + sdkVersion + ": OK!");
                    Logger.log(Logger.LogLevel.INFO, "--------------------------------------------------------------------------------");
                    isSupported = true;
                } else {
                    Logger.log(Logger.LogLevel.INFO, networkName + ": sdk version " + sdkVersion + ": Warning! Latest supported version:" + networkConfig.getLatestSupportedVersion());
                    Logger.log(Logger.LogLevel.INFO, "--------------------------------------------------------------------------------");
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                Logger.log(Logger.LogLevel.INFO, networkName + ": can't get sdk version");
                // Treated as supported even when the version could not be read
                isSupported = true;
            }
        }

        if (isSupported) {
            started = true;
        }
        return isSupported;
    }

    public ClickLocator getClickTracker() {
        return clickTracker;
    }
}
