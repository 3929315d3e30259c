/*
 * Core checks. Started.start must log a passing SDK check for each of the four networks and
 * forward the activity lifecycle to callbacks registered after start. NetworkConfig must take its
 * supported versions in order, with the last one as the latest. ClickLocator must keep the last
 * touch of an attached activity until reset.
 */
package app.ads.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ads.sdk.core.click.ClickLocator;
import app.ads.sdk.core.config.NetworkConfig;
import app.ads.sdk.core.lifecycle.ActivityCallbacks;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    @Test
    public void startStartsEachAdapterAndForwardsTheLifecycle() throws Exception {
        AdManager manager = Started.start();
        // The regex accepts any version text, so these checks do not depend on an SDK's version.
        for (String network : new String[]{"startio", "tapjoy", "hybid", "ironsource"}) {
            assertTrue(network, ShadowLog.getLogsForTag("AdsSdk").stream()
                    .anyMatch(item -> item.msg.matches(network + ": sdk version .*: OK!")));
        }

        List<String> calls = new ArrayList<>();
        // Registered before the activity is built, so its create is seen too.
        manager.registerActivityCallbacks(new ActivityCallbacks() {
            public void onActivityCreated(Activity activity) { calls.add("created"); }
            public void onActivityStarted(Activity activity) { calls.add("started"); }
            public void onActivityResumed(Activity activity) { calls.add("resumed"); }
            public void onActivityPaused(Activity activity) { calls.add("paused"); }
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { calls.add("saved"); }
            public void onActivityDestroyed(Activity activity) { calls.add("destroyed"); }
        });
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Save comes between pause and stop here, giving "paused" then "saved". The recorder has
        // no stop entry, so the expected list goes straight from "saved" to "destroyed".
        controller.pause().saveInstanceState(new Bundle()).stop().destroy();
        assertEquals(List.of("created", "started", "resumed", "paused", "saved", "destroyed"), calls);
    }

    @Test
    public void networkConfigListsItsVersionsAndTheLastIsLatest() {
        // The versions are given in order, and the last one, "2.0", is the latest; "3.0" is not
        // listed, so it is unsupported.
        NetworkConfig config = new NetworkConfig("1.0", "2.0");
        assertTrue(config.isVersionSupported("1.0"));
        assertFalse(config.isVersionSupported("3.0"));
        assertEquals("2.0", config.getLatestSupportedVersion());
    }

    @Test
    public void clickLocatorKeepsTheLastTouchUntilReset() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClickLocator locator = new ClickLocator();
        locator.attach(activity);
        // Before any touch there is no location, so the result is null rather than an empty
        // string.
        assertNull(locator.getClickLocation());

        long now = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12, 34, 0));
        assertEquals("12,34", locator.getClickLocation());
        // After reset, the location is null again until the next touch.
        locator.reset();
        assertNull(locator.getClickLocation());
    }
}
