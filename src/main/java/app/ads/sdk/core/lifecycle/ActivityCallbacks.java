/*
 * The part of Android's activity lifecycle that AdManager relays to trackers; there is no stopped
 * callback, so trackers never see that step.
 */
package app.ads.sdk.core.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's activity lifecycle, as AdManager forwards it.
 */
public interface ActivityCallbacks {
    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);
}
