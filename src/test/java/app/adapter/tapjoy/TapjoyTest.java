/*
 * Robolectric tests of the Tapjoy adapter, driven through the SDK's own classes. A TJPlacement is
 * built from placement data and markup, its content is shown, then a TJAdUnitActivity is set up.
 * The tests check the listener and web view wrapping, the event order, and what the adapter reads
 * from different markup shapes.
 */
package app.adapter.tapjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ads.sdk.core.Started;
import app.ads.sdk.core.util.ReflectUtil;

import android.webkit.WebView;

import com.tapjoy.TJAdUnitActivity;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementData;
import com.tapjoy.TJPlacementListener;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TapjoyTest {
    /**
     * The placement of the latest show; the first test reads the listener wrapper back from it.
     */
    private TJPlacement placement;

    /** Plays the SDK: shows a placement with that markup in a new ad activity. */
    private ActivityController<TJAdUnitActivity> show(String markup, TJPlacementListener listener) {
        placement = new TJPlacement(new TJPlacementData("place1", markup), listener);
        placement.showContent(RuntimeEnvironment.getApplication());
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(TJAdUnitActivity.class).setup();
    }

    private static JSONObject lastShow() throws Exception {
        List<JSONObject> shows = Started.events("onFullScreenAdShow");
        // The newest show, since several shows in one test add up.
        return shows.get(shows.size() - 1);
    }

    private static String adData(Object data) {
        // Markup carrying the ad JSON in window.TJ_AD_DATA; adData("{}") gives
        // "<script>window.TJ_AD_DATA = {};</script>".
        return "<script>window.TJ_AD_DATA = " + data + ";</script>";
    }

    private Object field(Object object, String name) throws Exception {
        // Uses the superclass-walking getField, so fields the object inherits are found too.
        return ReflectUtil.getField(object, name).get(object);
    }

    @Test
    public void showWrapsOnceThenClickAndDismissReachTheAdapterBeforeTheListener() throws Exception {
        Started.start();
        assertTrue(ShadowLog.getLogsForTag("AdsSdk").stream().anyMatch(l -> l.msg.equals("tapjoy: sdk version 13.0.1: OK!")));
        List<String> calls = new ArrayList<>();
        TJPlacementListener listener = (TJPlacementListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TJPlacementListener.class}, (p, m, a) -> {
                    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AdsSdk");
                    // Records each listener call with the first word of the newest AdsSdk log
                    // line, which is the name of the event last reported. The recorded order
                    // therefore shows whether the adapter logged before the listener ran.
                    calls.add(m.getName() + " after " + logs.get(logs.size() - 1).msg.split(" ")[0]);
                    return null;
                });
        // The markup has creative id cr1, a first module whose appStoreUrl is store1, and
        // interstitialEnabled true. The show below expects these as creative_id, target_id and
        // ad_type.
        String markup = adData("{\"creativeData\":{\"creativeId\":\"cr1\",\"modules\":[{\"appStoreUrl\":\"store1\"},{\"interstitialEnabled\":true}]}}");
        ActivityController<TJAdUnitActivity> controller = show(markup, listener);

        Object wrapper = field(placement, "a");
        assertTrue(wrapper instanceof TapjoyPlacementListenerWrapper);
        // The web view is read reflectively from the activity; its client must be
        // TapjoyWebViewClient.
        WebView webView = (WebView) field(field(controller.get(), "a"), "i");
        assertTrue(webView.getWebViewClient() instanceof TapjoyWebViewClient);
        JSONObject shown = lastShow();
        // Expected: placement_id place1, creative_data the whole markup, creative_type html,
        // creative_id cr1, target_id store1, ad_type interstitial.
        assertEquals("place1 " + markup + " html cr1 store1 interstitial", String.join(" ", shown.getString("placement_id"),
                shown.getString("creative_data"), shown.getString("creative_type"), shown.getString("creative_id"),
                shown.getString("target_id"), shown.getString("ad_type")));

        // Stopping and restarting must not install a second listener wrapper, swap the client or
        // report another show.
        controller.stop().start();
        assertSame(wrapper, field(placement, "a"));
        assertEquals(TapjoyWebViewClient.class, webView.getWebViewClient().getClass());
        assertEquals(1, Started.events("onFullScreenAdShow").size());

        ((TJPlacementListener) wrapper).onClick(placement);
        assertEquals("interstitial", Started.events("onAdClick").get(0).getString("ad_type"));
        ((TJPlacementListener) wrapper).onContentDismiss(placement);
        assertEquals(1, Started.events("onAdDismiss").size());
        // Each listener call followed the adapter's event; for example, onClick ran after
        // onAdClick was logged.
        assertEquals(List.of("onClick after onAdClick", "onContentDismiss after onAdDismiss"), calls);
    }

    @Test
    public void parseAdMarkupReadsVastAndEncodedCreativeAndIsInterstitialComesLast() throws Exception {
        Started.start();
        // An explicit isInterstitial false overrides interstitialEnabled true in the modules,
        // giving rewarded_video.
        show(adData("{\"isInterstitial\":false,\"creativeData\":{\"modules\":[{\"interstitialEnabled\":true}]}}"), null);
        assertEquals("rewarded_video", lastShow().getString("ad_type"));

        String vast = "<VAST><Ad><InLine><Creatives><Creative id=\"v1\"><Linear><VideoClicks><ClickThrough> https://t1 </ClickThrough>"
                + "</VideoClicks><MediaFiles><MediaFile>https://m1</MediaFile><MediaFile>https://m2</MediaFile></MediaFiles>"
                + "</Linear></Creative></Creatives></InLine></Ad></VAST>";
        // JSONObject escapes the VAST text as the string value of vastXml inside the ad data.
        show(adData(new JSONObject().put("vastXml", vast)), null);
        JSONObject shown = lastShow();
        // VastParser's results: creative v1, the trimmed ClickThrough, both MediaFiles joined with
        // a comma, and type video.
        assertEquals("v1 https://t1 https://m1,https://m2 video", String.join(" ", shown.getString("creative_id"),
                shown.getString("target_id"), shown.getString("video_urls"), shown.getString("creative_type")));

        String creative = "{\"creative\":{\"id\":\"c3\"},\"clickURLs\":{\"clickthroughURL\":{\"url\":\"https://t3\"}}}";
        show(adData("{}") + "<script>var c = JSON.parse(decodeURIComponent('" + URLEncoder.encode(creative, "UTF-8") + "'));</script>", null);
        shown = lastShow();
        assertEquals("c3 https://t3", shown.getString("creative_id") + " " + shown.getString("target_id"));
    }
}
