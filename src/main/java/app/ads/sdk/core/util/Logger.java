/*
 * Every message goes to Android's log at info level under the tag AdsSdk.
 */
package app.ads.sdk.core.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "AdsSdk";

    public enum LogLevel {
        INFO
    }

    public static void log(LogLevel level, String message) {
        Log.i(TAG, message);
    }
}
