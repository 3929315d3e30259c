// Stand-in for the HyBid SDK: the interstitial ad activity, holding the ad handed to show in mAd.
package net.pubnative.lite.sdk.interstitial.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.pubnative.lite.sdk.models.Ad;

public class HyBidInterstitialActivity extends Activity {
    private static Ad showing;
    private Ad mAd;

    public static void show(Context context, Ad ad) {
        showing = ad;
        context.startActivity(new Intent(context, MraidInterstitialActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAd = showing;
    }
}
