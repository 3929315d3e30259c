/*
 * Checks the ironSource adapter and its bid parsing. Before each test the library is restarted and
 * a recording proxy is installed as the app's interstitial and rewarded listener in the two
 * ironSource wrapper singletons. Starting a ControllerActivity is expected to replace each
 * listener, once, with the adapter's wrapper around the app's listener. Callbacks made through
 * those wrappers must then be reported as show, click and dismiss events, and still reach the app
 * in order. A separate test covers how BidResponse indexes bids by creative id.
 */
package app.ads.ironsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ads.sdk.core.Started;
import app.ads.sdk.core.util.ReflectUtil;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ironsource.mediationsdk.ISDemandOnlyListenerWrapper;
import com.ironsource.mediationsdk.RVDemandOnlyListenerWrapper;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.sdk.controller.ControllerActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IronSourceTest {
    /**
     * JUnit makes a new test instance per test method, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();
    // The app's own listener of both kinds, recording each callback.
    private final Object app = Proxy.newProxyInstance(ISDemandOnlyInterstitialListener.class.getClassLoader(),
            new Class<?>[]{ISDemandOnlyInterstitialListener.class, ISDemandOnlyRewardedVideoListener.class},
            (proxy, method, args) -> calls.add(method.getName() + " " + args[0]));

    /**
     * The wrapper singletons are static final and Started.start does not reset them, so each test
     * installs the app listener again. This must happen after start and before any
     * ControllerActivity is built.
     */
    @Before
    public void start() throws Exception {
        Started.start();
        ISDemandOnlyListenerWrapper.getInstance().setListener((ISDemandOnlyInterstitialListener) app);
        // RVDemandOnlyListenerWrapper exposes no setter, so its mListener field is written by
        // reflection.
        ReflectUtil.getField(RVDemandOnlyListenerWrapper.class, "mListener").set(RVDemandOnlyListenerWrapper.getInstance(), app);
    }

    /**
     * Reads the rewarded wrapper's listener by reflection, since the class has no getter.
     */
    private static Object rewarded() throws Exception {
        return ReflectUtil.getField(RVDemandOnlyListenerWrapper.class, "mListener").get(RVDemandOnlyListenerWrapper.getInstance());
    }

    private static void tap(Activity activity, int x, int y) {
        long t = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /**
     * After the first activity start, both wrapper fields are expected to point to the adapter's
     * wrappers around the app proxy. A second start must leave the same objects in place, so a
     * wrapper is never wrapped again.
     */
    @Test
    public void sdkCheckedThenEachControllerStartWrapsBothListenersOnce() throws Exception {
        assertTrue(ShadowLog.getLogsForTag("AdsSdk").stream().anyMatch(item -> item.msg.equals("ironsource: sdk version 7.2.1: OK!")));
        Robolectric.buildActivity(ControllerActivity.class).create().start();
        Object interstitial = ISDemandOnlyListenerWrapper.getInstance().getListener();
        Object rewarded = rewarded();
        assertSame(app, ReflectUtil.getField(InterstitialListenerWrapper.class, "listener").get(interstitial));
        assertSame(app, ReflectUtil.getField(RewardedVideoListenerWrapper.class, "listener").get(rewarded));

        Robolectric.buildActivity(ControllerActivity.class).create().start();
        assertSame(interstitial, ISDemandOnlyListenerWrapper.getInstance().getListener());
        assertSame(rewarded, rewarded());
    }

    @Test
    public void openedClickedClosedAreReportedAndReachTheAppListener() throws Exception {
        // setup runs the activity to resumed, so its decor view can take the taps below.
        Activity activity = Robolectric.buildActivity(ControllerActivity.class).setup().get();
        ISDemandOnlyInterstitialListener interstitial = ISDemandOnlyListenerWrapper.getInstance().getListener();
        ISDemandOnlyRewardedVideoListener rewarded = (ISDemandOnlyRewardedVideoListener) rewarded();
        interstitial.onInterstitialAdOpened("i1");
        tap(activity, 12, 34);
        interstitial.onInterstitialAdClicked("i1");
        interstitial.onInterstitialAdClosed("i1");
        rewarded.onRewardedVideoAdOpened("r1");
        tap(activity, 5, 6);
        rewarded.onRewardedVideoAdClicked("r1");
        rewarded.onRewardedVideoAdClosed("r1");

        List<String> reported = new ArrayList<>();
        // Events are listed in log order, so index 0 is the interstitial and index 1 the rewarded
        // ad. Index 0 must read "interstitial i1 12,34 interstitial": the instance id is the
        // placement_id, and the tap before each click is its location.
        for (int i = 0; i < 2; i++) {
            JSONObject show = Started.events("onFullScreenAdShow").get(i);
            reported.add(show.get("ad_type") + " " + show.get("placement_id") + " "
                    + Started.events("onAdClick").get(i).get("click_location") + " "
                    + Started.events("onAdDismiss").get(i).get("ad_type"));
        }
        assertEquals(List.of("interstitial i1 12,34 interstitial", "rewarded_video r1 5,6 rewarded_video"), reported);
        // Every callback must still reach the app's own listener, in the order it was made.
        assertEquals(List.of("onInterstitialAdOpened i1", "onInterstitialAdClicked i1", "onInterstitialAdClosed i1",
                "onRewardedVideoAdOpened r1", "onRewardedVideoAdClicked r1", "onRewardedVideoAdClosed r1"), calls);
    }

    /**
     * Bids without a creativeId (price 2) are not indexed, and a repeated id keeps the later bid,
     * so "a" gives price 3 and the map holds two entries. JSON that does not parse leaves the
     * earlier map in place.
     */
    @Test
    public void bidResponseFindsBidsByCreativeIdAndKeepsThemOnInvalidJson() throws Exception {
        BidResponse response = new BidResponse();
        response.parseResponse("{\"seatbid\":{\"bid\":[{\"creativeId\":\"a\",\"price\":1},{\"price\":2},"
                + "{\"creativeId\":\"a\",\"price\":3},{\"creativeId\":\"b\",\"price\":4}]}}");
        assertEquals(3, response.getBid("a").getInt("price"));
        assertEquals(4, response.getBid("b").getInt("price"));
        assertEquals(2, response.bidsByCreativeId.size());

        response.parseResponse("{not json");
        assertEquals(4, response.getBid("b").getInt("price"));
    }
}
