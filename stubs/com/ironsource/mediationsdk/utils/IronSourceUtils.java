// Stand-in for the ironSource SDK: its version.
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
    public static String getSDKVersion() {
        return "7.2.1";
    }
}
