/*
 * Robolectric tests of the Start.io adapter that stage an ad as the SDK would: an AdActivity is
 * set up with display extras, then action intents signal show, click and hide. Each test calls
 * Started.start() first. The assertions read events back from Started.events as JSON objects keyed
 * by the reported params.
 */
package app.adapter.startio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ads.sdk.core.Started;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.startapp.la;
import com.startapp.sdk.adsbase.AdActivity;
import com.startapp.sdk.adsbase.AdDisplayReceiver;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartIoAdapterTest {
    /**
     * The activity is set up before the show action is sent, so the tracker has already recorded
     * it when the show is reported.
     */
    private static Activity show(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class).putExtras(extras);
        Activity activity = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        send("ShowDisplayBroadcastListener");
        return activity;
    }

    private static void send(String action) {
        // Action names get the prefix "com.startapp.android.", so "OnClickCallback" becomes
        // "com.startapp.android.OnClickCallback".
        la.a(RuntimeEnvironment.getApplication()).a(new Intent("com.startapp.android." + action));
    }

    @Test
    public void interstitialShowThenClickAfterTapThenDismissStopsClicks() throws Exception {
        Started.start();
        assertTrue(ShadowLog.getLogsForTag("AdsSdk").stream().anyMatch(item -> item.msg.equals("startio: sdk version 4.11.0: OK!")));
        // The receiver's StartAppAd carries the tag "tag1", which the show event must report as
        // placement_id.
        la.a(RuntimeEnvironment.getApplication()).a(new AdDisplayReceiver(new StartAppAd("tag1")),
                new IntentFilter("com.startapp.android.HideDisplayBroadcastListener"));
        Activity activity = show(new Intent().putExtra("position", "interstitial")
                .putExtra("clickUrl", "https://click").putExtra("videoUrl", "https://video.mp4"));

        JSONObject shown = Started.events("onFullScreenAdShow").get(0);
        assertEquals("interstitial", shown.getString("ad_type"));
        assertEquals("tag1", shown.getString("placement_id"));
        assertEquals("https://click", shown.getString("target_id"));
        assertEquals("https://video.mp4", shown.getString("video_urls"));
        assertEquals("video", shown.getString("creative_type"));

        long t = SystemClock.uptimeMillis();
        // A touch down at (12, 34) through the decor view reaches the window callback, which the
        // adapter's ClickLocator wraps, giving click_location "12,34".
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 12, 34, 0));
        send("OnClickCallback");
        // The hide action ends the ad, so the click sent after it must produce no second
        // onAdClick.
        send("HideDisplayBroadcastListener");
        send("OnClickCallback");
        List<JSONObject> clicks = Started.events("onAdClick");
        assertEquals(1, clicks.size());
        assertEquals("12,34", clicks.get(0).getString("click_location"));
        assertEquals("interstitial", Started.events("onAdDismiss").get(0).getString("ad_type"));
    }

    @Test
    public void rewardedShowWithoutVideoDetailsOrAdReceiver() throws Exception {
        Started.start();
        // A receiver whose field "a" holds no ad is passed over.
        la.a(RuntimeEnvironment.getApplication()).a(new AdDisplayReceiver(null),
                new IntentFilter("com.startapp.android.HideDisplayBroadcastListener"));
        // Position "rewarded" is expected to map to ad_type "rewarded_video", with no click or
        // video extras.
        show(new Intent().putExtra("position", "rewarded"));

        JSONObject shown = Started.events("onFullScreenAdShow").get(0);
        assertEquals("rewarded_video", shown.getString("ad_type"));
        assertEquals("", shown.getString("placement_id"));
        // Without click or video extras, none of the video fields appear.
        assertFalse(shown.has("target_id") || shown.has("video_urls") || shown.has("creative_type"));
    }
}
