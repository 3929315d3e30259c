// Stand-in for the Tapjoy SDK (no ad serving, no network): only what the project reads or calls.
package com.tapjoy;

public class Tapjoy {
    public static String getVersion() {
        return "13.0.1";
    }
}
