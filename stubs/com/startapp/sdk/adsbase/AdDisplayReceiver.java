// Stand-in for the Start.io SDK's receiver of a shown ad's broadcasts: it holds the shown ad in
// field a.
package com.startapp.sdk.adsbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdDisplayReceiver extends BroadcastReceiver {
    private final StartAppAd a;

    public AdDisplayReceiver(StartAppAd ad) {
        a = ad;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
