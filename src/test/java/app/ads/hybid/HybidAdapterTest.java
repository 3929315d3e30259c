/*
 * Checks that the HyBid adapter reports HyBid interstitial, rewarded and banner displays. The
 * tests drive the SDK through its local broadcasts and web views, and read each reported event
 * back from the "AdsSdk" log through Started.events. Each test restarts the library with
 * Started.start, then shows an Ad built from the HTML and VAST asset fixtures. The usual order is
 * show, then touch the ad activity, then click, then dismiss. A show's ad_guid must return on its
 * dismiss.
 */
package app.ads.hybid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.ads.sdk.core.AdManager;
import app.ads.sdk.core.Started;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import java.util.List;
import java.util.Map;

import net.pubnative.lite.sdk.interstitial.activity.HyBidInterstitialActivity;
import net.pubnative.lite.sdk.interstitial.activity.MraidInterstitialActivity;
import net.pubnative.lite.sdk.models.Ad;
import net.pubnative.lite.sdk.models.AdData;
import net.pubnative.lite.sdk.mraid.MRAIDBanner;
import net.pubnative.lite.sdk.rewarded.activity.HyBidRewardedActivity;
import net.pubnative.lite.sdk.rewarded.activity.VastRewardedActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HybidAdapterTest {
    /**
     * HTML asset of type "htmlbanner" with markup and a 320x50 size; when it is picked, its markup
     * is expected as creative_data with creative_type "html".
     */
    private static final AdData HTML = new AdData("htmlbanner", Map.of("html", "<p>ad</p>", "w", 320, "h", 50));
    /**
     * VAST asset; its Creative id, ClickThrough and MediaFile are expected to become creative_id
     * "c9", target_id and video_urls when it is the ad's only asset.
     */
    private static final AdData VAST = new AdData("vast2", Map.of("vast2", "<VAST><Creative id=\"c9\"><ClickThrough>https://vast.test</ClickThrough><MediaFile>https://v.test/a.mp4</MediaFile></Creative></VAST>"));

    /**
     * Broadcasts the action "net.pubnative.hybid." + action within the app's own package, so
     * send("rewarded.OPEN") sends "net.pubnative.hybid.rewarded.OPEN".
     */
    private static void send(String action) {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("net.pubnative.hybid." + action).setPackage(context.getPackageName()));
        // Robolectric queues the broadcast on the paused main looper; idling it delivers the
        // broadcast, so the event is logged before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * ACTION_DOWN at 7,9, which the tests expect back as click_location "7,9".
     */
    private static void touch(Activity activity) {
        long t = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 7, 9, 0));
    }

    /**
     * Fails unless exactly one event of that name was logged, so a missing or duplicated report
     * both fail; the event name is the assertion message.
     */
    private static JSONObject only(String event) throws Exception {
        List<JSONObject> events = Started.events(event);
        assertEquals(event, 1, events.size());
        return events.get(0);
    }

    /**
     * VAST is listed before HTML, yet the HTML asset is expected to be reported. The ad's link is
     * the target, and the "creativeid" meta text gives the creative id.
     */
    @Test
    public void interstitialShowClickDismissWithTheHtmlAssetOverVast() throws Exception {
        Context context = Started.start().getContext();
        // Started.start is expected to have logged the HyBid version check as passed.
        assertTrue(ShadowLog.getLogsForTag("AdsSdk").stream().anyMatch(item -> item.msg.equals("hybid: sdk version 2.7.0: OK!")));
        HyBidInterstitialActivity.show(context, new Ad("zone1", "https://link.test", List.of(VAST, HTML),
                List.of(new AdData("creativeid", Map.of("text", "cr1")))));
        // The activity is built only to receive the touch; the SHOW broadcast is what triggers the
        // report.
        Activity activity = Robolectric.buildActivity(MraidInterstitialActivity.class).setup().get();
        send("interstitial.SHOW");
        JSONObject show = only("onFullScreenAdShow");
        assertEquals("interstitial", show.get("ad_type"));
        assertEquals("https://link.test", show.get("target_id"));
        assertEquals("zone1", show.get("placement_id"));
        assertEquals("<p>ad</p>", show.get("creative_data"));
        assertEquals("html", show.get("creative_type"));
        assertEquals("cr1", show.get("creative_id"));
        // With the HTML asset chosen there is no video, so the key is absent rather than empty.
        assertFalse(show.has("video_urls"));

        touch(activity);
        send("interstitial.CLICK");
        assertEquals("7,9", only("onAdClick").get("click_location"));
        send("interstitial.DISMISS");
        // Matching ad_guid ties this dismiss to the show above.
        assertEquals(show.get("ad_guid"), only("onAdDismiss").get("ad_guid"));
    }

    /**
     * A CLOSE before any OPEN must report nothing. A VAST-only ad is then reported from its VAST
     * data: the target is the ClickThrough rather than the ad link, and the creative id is "c9"
     * because the ad has no "creativeid" meta.
     */
    @Test
    public void rewardedOpenClickCloseWithVastAndACloseWithNoOpenIgnored() throws Exception {
        Context context = Started.start().getContext();
        // Sent right after start, before any ad was shown, to prove a close with no open is
        // ignored.
        send("rewarded.CLOSE");
        assertTrue(Started.events("onAdDismiss").isEmpty());

        HyBidRewardedActivity.show(context, new Ad("zone2", "https://link.test", List.of(VAST), List.of()));
        Activity activity = Robolectric.buildActivity(VastRewardedActivity.class).setup().get();
        send("rewarded.OPEN");
        JSONObject show = only("onFullScreenAdShow");
        assertEquals("rewarded_video", show.get("ad_type"));
        assertEquals("zone2", show.get("placement_id"));
        assertEquals("https://vast.test", show.get("target_id"));
        assertEquals("https://v.test/a.mp4", show.get("video_urls"));
        assertEquals("video", show.get("creative_type"));
        assertEquals("c9", show.get("creative_id"));

        touch(activity);
        send("rewarded.CLICK");
        assertEquals("7,9", only("onAdClick").get("click_location"));
        send("rewarded.CLOSE");
        assertEquals(show.get("ad_guid"), only("onAdDismiss").get("ad_guid"));
    }

    /**
     * A plain WebView added to an MRAIDBanner is not reported. The banner's own web view, which
     * stays child 0 because the plain one is added after it, is reported as a banner show.
     */
    @Test
    public void aLoadedPnWebViewOfAnMraidBannerIsABannerShowAndAPlainWebViewIsNot() throws Exception {
        AdManager manager = Started.start();
        MRAIDBanner banner = new MRAIDBanner(manager.getContext(), new Ad("zone3", "https://link.test", List.of(HTML), List.of()));
        WebView plain = new WebView(manager.getContext());
        banner.addView(plain);
        // The plain view sits inside the banner, yet it must not count as the banner's ad view.
        manager.onWebViewReady(plain);
        assertTrue(Started.events("Banner Show").isEmpty());

        // Child 0 is the banner's own web view, made before the plain view was added.
        manager.onWebViewReady((WebView) banner.getChildAt(0));
        JSONObject show = only("Banner Show");
        assertEquals("banner", show.get("ad_type"));
        assertEquals("zone3", show.get("placement_id"));
        assertEquals("<p>ad</p>", show.get("creative_data"));
    }
}
