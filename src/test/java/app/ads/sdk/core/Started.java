/*
 * Test helper. start clears the AdManager singleton and the Start.io broadcaster singleton, then
 * initialises a new AdManager on the current Robolectric application, as an app would. events
 * reads the library's reports back from the "AdsSdk" log, where each report is a line made of the
 * event name, a space and its params as JSON.
 */
package app.ads.sdk.core;

import app.ads.sdk.core.util.ReflectUtil;

import com.startapp.la;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the library afresh for a test, as an app does, and reads back the events it reported.
 */
public class Started {
    public static AdManager start() throws Exception {
        // Process-wide singletons outlive a test's application: begin each test with new ones.
        ReflectUtil.getField(AdManager.class, "instance").set(null, null);
        // The la singleton keeps the application context it was first given, along with every
        // receiver ever registered on it. Without this reset, a later test would deliver
        // broadcasts with an old test's context to old receivers.
        ReflectUtil.getField(la.class, "instance").set(null, null);
        AdManager.getInstance().init(RuntimeEnvironment.getApplication());
        return AdManager.getInstance();
    }

    /**
     * The params of each reported event of that name, in order.
     */
    public static List<JSONObject> events(String name) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsSdk")) {
            // The " {" suffix keeps a name from matching a longer event name that starts with it.
            // For "onAdClick {...}", substring(10) drops the name and the space and leaves the
            // JSON.
            if (item.msg.startsWith(name + " {")) {
                events.add(new JSONObject(item.msg.substring(name.length() + 1)));
            }
        }
        return events;
    }
}
