/*
 * Every event ends up as an info log line: the event name, such as onAdClick, then the params as a
 * JSON object. Each event gets a fresh params map.
 */
package app.ads.sdk.core.events;

import app.ads.sdk.core.util.Logger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Delivers each ad event as one log line: the event name, then its params as JSON.
 */
public class AdEventReporter {
    public HashMap<String, Object> createEventParams() {
        return new HashMap<>();
    }

    public void sendEvent(String name, HashMap<String, Object> params) {
        Logger.log(Logger.LogLevel.INFO, name + " " + new JSONObject(params));
    }
}
