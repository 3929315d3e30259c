// Stand-in for the Start.io SDK (no ad serving, no network): only what the project reads or calls.
package com.startapp.sdk.adsbase;

public class StartAppSDK {
    public static String getVersion() {
        return "4.11.0";
    }
}
