/*
 * Extends the HyBid rewarded broadcast receiver and forwards each intent's action to the listener
 * stored in the superclass. Nothing is forwarded while that receiver is marked destroyed or has no
 * listener. The destroyed flag and the listener are read by reflection on every broadcast, just as
 * the interstitial receiver does.
 */
package app.ads.hybid;

import app.ads.sdk.core.util.ReflectUtil;

import android.content.Context;
import android.content.Intent;

import net.pubnative.lite.sdk.rewarded.HyBidRewardedBroadcastReceiver;

public class HybidRewardedReceiver extends HyBidRewardedBroadcastReceiver {
    public HybidRewardedReceiver(Context context) {
        super(context);
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        try {
            // The SDK keeps its state and listener in private fields of the superclass
            Boolean isDestroyed = (Boolean) ReflectUtil.getField(getClass().getSuperclass(), "mDestroyed").get(this);
            Listener validListener = (Listener) ReflectUtil.getField(getClass().getSuperclass(), "mListener").get(this);
            if (!isDestroyed && validListener != null) {
                // Rewarded actions are forwarded without the intent extras.
                validListener.onReceivedAction(Action.from(intent.getAction()));
            }

        } catch (IllegalAccessException e) {
            // An access failure drops this broadcast after its stack trace is printed.
            e.printStackTrace();
        }
    }

}
