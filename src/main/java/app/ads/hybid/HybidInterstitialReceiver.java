/*
 * Extends the HyBid interstitial broadcast receiver and forwards each received intent, as an
 * action plus its extras, to the listener stored in the superclass. Nothing is forwarded when that
 * receiver is marked destroyed or has no listener. The destroyed flag and the listener are read by
 * reflection on every broadcast.
 */
package app.ads.hybid;

import app.ads.sdk.core.util.ReflectUtil;

import android.content.Context;
import android.content.Intent;

import net.pubnative.lite.sdk.interstitial.HyBidInterstitialBroadcastReceiver;

public class HybidInterstitialReceiver extends HyBidInterstitialBroadcastReceiver {
    public HybidInterstitialReceiver(Context context) {
        super(context);
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        try {
            // The SDK keeps its state and listener in private fields of the superclass
            Boolean isDestroyed = (Boolean) ReflectUtil.getField(getClass().getSuperclass(), "mDestroyed").get(this);
            Listener validListener = (Listener) ReflectUtil.getField(getClass().getSuperclass(), "mListener").get(this);
            if (!isDestroyed && validListener != null) {
                // Action.from maps the intent's action string to the SDK's interstitial action,
                // which HybidAdapter then switches on.
                validListener.onReceivedAction(Action.from(intent.getAction()), intent.getExtras());
            }

        } catch (IllegalAccessException e) {
            // Only access failures are caught; the broadcast is then dropped after its stack trace
            // is printed.
            e.printStackTrace();
        }
    }

}
