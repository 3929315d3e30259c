/*
 * Puts a dynamic proxy on an activity window's callback to remember the last touch position, then
 * hands every call to the original callback unchanged. The adapter attaches it on each show, reads
 * it on click and clears it on dismissal.
 */
package app.ads.sdk.core.click;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.Window;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * Records where the user last touched an ad activity's window, as "x,y".
 */
public class ClickLocator {
    /**
     * Volatile, so a read on another thread sees the latest touch.
     */
    private volatile String clickLocation;

    /**
     * Puts a proxy around the window's callback that notes each touch and forwards every call.
     */
    public void attach(Activity activity) {
        Window window = activity.getWindow();
        final Window.Callback callback = window.getCallback();
        window.setCallback((Window.Callback) Proxy.newProxyInstance(
                Window.Callback.class.getClassLoader(),
                new Class<?>[]{Window.Callback.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("dispatchTouchEvent") && args[0] instanceof MotionEvent) {
                        MotionEvent event = (MotionEvent) args[0];
                        // Coordinates are truncated to ints, so a touch at 12.7, 34.2 gives
                        // "12,34".
                        clickLocation = (int) event.getX() + "," + (int) event.getY();
                    }
                    try {
                        return method.invoke(callback, args);
                    } catch (InvocationTargetException e) {
                        // Unwraps the callback's own exception, so callers see it rather than the
                        // reflection wrapper.
                        throw e.getCause();
                    }
                }));
    }

    /**
     * Returns null before any touch, or after reset.
     */
    public String getClickLocation() {
        return clickLocation;
    }

    public void reset() {
        clickLocation = null;
    }
}
