/*
 * Waits for the IronSource ControllerActivity to be created and, when it next starts, swaps the
 * SDK's demand-only interstitial and rewarded listeners for wrappers that also receive the
 * IronSourceAdapter. Each listener holder is found by reflection, trying a named class first and
 * then class z or V. The existing listener is read, skipped if already wrapped, wrapped, and
 * written back. controllerActivitySeen ties each hook to one creation followed by a start, and
 * getActivity exposes the latest controller activity through a weak reference.
 */
package app.ads.ironsource;

import app.ads.sdk.core.lifecycle.ActivityCallbacks;
import app.ads.sdk.core.util.ReflectUtil;

import android.app.Activity;
import android.os.Bundle;

import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.sdk.controller.ControllerActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class IronSourceActivityTracker implements ActivityCallbacks {

    private IronSourceAdapter adapter;
    private WeakReference<Activity> activityRef;
    /**
     * Set on creation and cleared after hooking, so restarting the same activity does not hook
     * again.
     */
    private boolean controllerActivitySeen;

    public IronSourceActivityTracker(IronSourceAdapter adapter) {

        this.adapter = adapter;
    }

    public Activity getActivity() {
        // Returns null before any controller activity is created, or after it has been collected.
        if (null != activityRef) {

            return activityRef.get();
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // Only the exact ControllerActivity class counts; subclasses are ignored.
        if (null != activity && activity.getClass() == ControllerActivity.class) {
            activityRef = new WeakReference<>(activity);
            controllerActivitySeen = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (null != activity && activity.getClass() == ControllerActivity.class && controllerActivitySeen) {
            hookInterstitialListener();
            hookRewardedListener();
            // Cleared even if hooking failed silently, so a retry waits for the next creation.
            controllerActivitySeen = false;
        }
    }

    // Replaces the SDK's interstitial listener with a wrapper around it, unless already wrapped
    public void hookInterstitialListener() {
        try {
            Method getInstance;
            Method getListener;
            Object instance;
            ISDemandOnlyInterstitialListener adapterListener = null;
            // First path: the named holder class exposes a static getInstance and a getListener
            // accessor.
            if (ReflectUtil.classExists("com.ironsource.mediationsdk.ISDemandOnlyListenerWrapper")) {
                Class<?> cl = ReflectUtil.loadClass("com.ironsource.mediationsdk.ISDemandOnlyListenerWrapper");
                getInstance = ReflectUtil.getMethod(cl, "getInstance");
                instance = getInstance.invoke(null);
                getListener = ReflectUtil.getMethod(cl, "getListener");
                adapterListener = (ISDemandOnlyInterstitialListener) getListener.invoke(instance);
            } else if (ReflectUtil.classExists("com.ironsource.mediationsdk.z")) {
                Class<?> cl = ReflectUtil.loadClass("com.ironsource.mediationsdk.z");
                getInstance = ReflectUtil.getMethod(cl, "a");
                instance = getInstance.invoke(null);
                Field listener = ReflectUtil.getField(cl, "a");
                adapterListener = (ISDemandOnlyInterstitialListener) listener.get(instance);
            }

            // A listener already wrapped means an earlier hook took effect; wrapping it again
            // would nest wrappers.
            if (null != adapterListener && adapterListener.getClass() == InterstitialListenerWrapper.class) {
                return;
            }

            // If neither class exists, the wrapper wraps null, and since neither write branch
            // below runs, it is discarded.
            InterstitialListenerWrapper interstitialWrapperListener = new InterstitialListenerWrapper(adapterListener, adapter);

            if (ReflectUtil.classExists("com.ironsource.mediationsdk.ISDemandOnlyListenerWrapper")) {
                Class<?> cl = ReflectUtil.loadClass("com.ironsource.mediationsdk.ISDemandOnlyListenerWrapper");
                getInstance = ReflectUtil.getMethod(cl, "getInstance");
                instance = getInstance.invoke(null);
                // setListener is looked up with the interstitial listener type as its parameter
                // type.
                Method setListener = ReflectUtil.getMethod(cl, "setListener", ISDemandOnlyInterstitialListener.class);
                setListener.invoke(instance, interstitialWrapperListener);
            } else if (ReflectUtil.classExists("com.ironsource.mediationsdk.z")) {
                Class<?> cl = ReflectUtil.loadClass("com.ironsource.mediationsdk.z");
                getInstance = ReflectUtil.getMethod(cl, "a");
                instance = getInstance.invoke(null);
                Field listener = ReflectUtil.getField(cl, "a");
                // Writes the wrapper into the same field a that the read used.
                listener.set(instance, interstitialWrapperListener);
            }

        } catch (Exception e) {
        }
    }

    // Replaces the SDK's rewarded video listener with a wrapper around it, unless already wrapped
    public void hookRewardedListener() {
        try {
            ISDemandOnlyRewardedVideoListener adapterListener = null;
            Object instance;
            Field field;
            Class<?> cl;
            // First path: the named holder class, whose listener is read straight from its
            // mListener field.
            if (ReflectUtil.classExists("com.ironsource.mediationsdk.RVDemandOnlyListenerWrapper")) {
                Method getInstance;
                cl = ReflectUtil.loadClass("com.ironsource.mediationsdk.RVDemandOnlyListenerWrapper");
                getInstance = ReflectUtil.getMethod(cl, "getInstance");
                instance = getInstance.invoke(null);

                field = ReflectUtil.getField(cl, "mListener");
                adapterListener = (ISDemandOnlyRewardedVideoListener) field.get(instance);

            } else if (ReflectUtil.classExists("com.ironsource.mediationsdk.V")) {
                Method getInstance;
                cl = ReflectUtil.loadClass("com.ironsource.mediationsdk.V");
                getInstance = ReflectUtil.getMethod(cl, "a");
                instance = getInstance.invoke(null);

                field = ReflectUtil.getField(cl, "a");
                adapterListener = (ISDemandOnlyRewardedVideoListener) field.get(instance);
            }

            // Returns early if the listener is already this wrapper, so repeated hooks do not
            // nest.
            if (null != adapterListener && adapterListener.getClass() == RewardedVideoListenerWrapper.class) {
                return;
            }

            // Built even when no holder class was found; the else below then returns before any
            // write.
            RewardedVideoListenerWrapper rewardedWrapperListener = new RewardedVideoListenerWrapper(adapterListener, adapter);

            // The holder is resolved again for the write, which leaves field and instance pointing
            // at the same holder the read used.
            if (ReflectUtil.classExists("com.ironsource.mediationsdk.RVDemandOnlyListenerWrapper")) {
                Method getInstance;
                cl = ReflectUtil.loadClass("com.ironsource.mediationsdk.RVDemandOnlyListenerWrapper");
                getInstance = ReflectUtil.getMethod(cl, "getInstance");
                instance = getInstance.invoke(null);
                field = ReflectUtil.getField(cl, "mListener");

            } else if (ReflectUtil.classExists("com.ironsource.mediationsdk.V")) {
                Method getInstance;
                cl = ReflectUtil.loadClass("com.ironsource.mediationsdk.V");
                getInstance = ReflectUtil.getMethod(cl, "a");
                instance = getInstance.invoke(null);
                field = ReflectUtil.getField(cl, "a");
            } else {
                return;
            }
            // One write serves both paths, using the field and instance chosen above.
            field.set(instance, rewardedWrapperListener);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

}
