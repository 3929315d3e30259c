/*
 * Keeps a weak handle on the most recently created Start.io AdActivity, fed by the lifecycle
 * events AdManager relays, so getActivity can hand it back later. Only creation matters. The other
 * lifecycle calls are accepted and ignored.
 */
package app.adapter.startio;

import app.ads.sdk.core.lifecycle.ActivityCallbacks;

import android.app.Activity;
import android.os.Bundle;

import com.startapp.sdk.adsbase.AdActivity;

import java.lang.ref.WeakReference;

/**
 * Remembers the last created Start.io full-screen ad activity, so the show report can read the ad
 * it displays.
 */
public class StartIoActivityTracker implements ActivityCallbacks {
    private StartIoAdapter adapter;
    /**
     * Weak, so a finished ad activity can be collected; holding the tracker never keeps it alive.
     */
    private WeakReference<Activity> activityRef;

    public StartIoActivityTracker(StartIoAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Returns null before any ad activity was created, or after the activity has been collected.
     */
    public Activity getActivity() {
        return (activityRef != null)
                ? activityRef.get()
                : null;
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // Only the exact class counts; subclasses are not tracked.
        if (activity != null && activity.getClass() == AdActivity.class) {
            // Replaces any earlier reference, so only the newest ad activity is returned.
            activityRef = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
