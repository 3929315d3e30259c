// Stand-in for the HyBid SDK: receives the rewarded ad's local broadcasts (action
// "net.pubnative.hybid.rewarded.<ACTION>") and hands each action to its listener.
package net.pubnative.lite.sdk.rewarded;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class HyBidRewardedBroadcastReceiver extends BroadcastReceiver {
    public enum Action {
        OPEN, CLICK, CLOSE, NONE;

        public static Action from(String intentAction) {
            for (Action action : values()) {
                if (("net.pubnative.hybid.rewarded." + action).equals(intentAction)) {
                    return action;
                }
            }
            return NONE;
        }
    }

    public interface Listener {
        void onReceivedAction(Action action);
    }

    private final Context mContext;
    /**
     * This stub never sets the flag, so onReceive always forwards to the listener, whereas the
     * real receiver sets it in destroy().
     */
    private boolean mDestroyed;
    private Listener mListener;

    public HyBidRewardedBroadcastReceiver(Context context) {
        mContext = context;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        for (Action action : Action.values()) {
            filter.addAction("net.pubnative.hybid.rewarded." + action);
        }
        mContext.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!mDestroyed && mListener != null) {
            mListener.onReceivedAction(Action.from(intent.getAction()));
        }
    }
}
