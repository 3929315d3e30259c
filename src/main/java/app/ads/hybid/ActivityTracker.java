/*
 * Records the most recent HyBid interstitial and rewarded ad activities as they are created,
 * holding each only through a weak reference so it can still be collected. HybidAdapter reads them
 * back through the two getters when a full-screen ad is shown. The getters return null if no such
 * activity has been created yet or if it has been garbage-collected.
 */
package app.ads.hybid;

import app.ads.sdk.core.lifecycle.ActivityCallbacks;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import net.pubnative.lite.sdk.interstitial.activity.MraidInterstitialActivity;
import net.pubnative.lite.sdk.rewarded.activity.VastRewardedActivity;

public class ActivityTracker implements ActivityCallbacks {

    private WeakReference<MraidInterstitialActivity> interstitialRef;

    private WeakReference<VastRewardedActivity> rewardedRef;

    /**
     * The adapter argument is accepted but not stored.
     */
    public ActivityTracker(HybidAdapter hybidAdapter) {

    }

    public Activity getInterstitialActivity() {
        if (null != interstitialRef && null != interstitialRef.get()) {

            return interstitialRef.get();
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity) {

        // The class must match exactly, so subclasses of these activities are not recorded. A
        // newer instance of the same class replaces the earlier reference.
        if (null != activity && activity.getClass() == MraidInterstitialActivity.class) {
            interstitialRef = new WeakReference<>((MraidInterstitialActivity) activity);
        } else if (null != activity && activity.getClass() == VastRewardedActivity.class) {
            rewardedRef = new WeakReference<>((VastRewardedActivity) activity);
        }

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public Activity getRewardedActivity() {
        // Both checks are needed because the reference itself is null until the first rewarded
        // activity is created.
        if (null != rewardedRef && null != rewardedRef.get()) {

            return rewardedRef.get();
        }
        return null;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }
}
