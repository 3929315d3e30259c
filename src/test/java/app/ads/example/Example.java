/*
 * Starts the library on the Robolectric application and plays one interstitial through the
 * ironSource callbacks: the ad is opened, the user taps the ad activity, then the ad is clicked
 * and closed. The library's log output is sent to the console so each event it reports can be read
 * there. The order matters: init comes first, the activity must exist before the tap, and the tap
 * comes before the click callback.
 */
package app.ads.example;

import app.ads.sdk.core.AdManager;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ironsource.mediationsdk.ISDemandOnlyListenerWrapper;
import com.ironsource.sdk.controller.ControllerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The library in an app, with Robolectric as the Android host: the app starts it, then the
 * ironSource SDK's stand-in shows one interstitial ad, the user taps it and closes it. The events
 * the library reports are printed.
 * Run: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        // Robolectric keeps Android log calls in memory; pointing its stream at System.out also
        // prints them, which is how the reported events appear.
        ShadowLog.stream = System.out;
        AdManager.getInstance().init(RuntimeEnvironment.getApplication());

        // The SDK opens its ad activity and tells its listener of the shown ad.
        Activity adActivity = Robolectric.buildActivity(ControllerActivity.class).setup().get();
        // Calls whatever interstitial listener the wrapper holds once init has run. "instance-1"
        // is the ironSource instance id, which IronSourceTest expects back as placement_id.
        ISDemandOnlyListenerWrapper.getInstance().getListener().onInterstitialAdOpened("instance-1");

        // The user taps the ad, then closes it.
        long now = SystemClock.uptimeMillis();
        // A touch on the decor view before the click callback is what the tests expect to come
        // back as click_location "x,y", here "160,240".
        adActivity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 240, 0));
        ISDemandOnlyListenerWrapper.getInstance().getListener().onInterstitialAdClicked("instance-1");
        ISDemandOnlyListenerWrapper.getInstance().getListener().onInterstitialAdClosed("instance-1");
    }
}
