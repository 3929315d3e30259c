/*
 * Listens for StartApp display broadcasts, forwards them to the adapter, and finds the current
 * ad's placement tag by reflection. register passes this receiver with a filter for each of four
 * StartApp actions. onReceive maps the hide, show and click actions to onAdDismiss,
 * onFullScreenAdShow and onAdClick; any other action falls through with no effect.
 */
package app.adapter.startio;

import app.ads.sdk.core.AdManager;
import app.ads.sdk.core.util.ReflectUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.startapp.la;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.cache.CacheKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public class StartIoEventReceiver extends BroadcastReceiver {
    private StartIoAdapter adapter;

    public StartIoEventReceiver(StartIoAdapter adapter) {
        this.adapter = adapter;
    }

    public void register() {
        la.a(AdManager.getInstance().getContext()).a(this, new IntentFilter("com.startapp.android.HideDisplayBroadcastListener"));
        la.a(AdManager.getInstance().getContext()).a(this, new IntentFilter("com.startapp.android.ShowDisplayBroadcastListener"));
        la.a(AdManager.getInstance().getContext()).a(this, new IntentFilter("com.startapp.android.OnClickCallback"));
        la.a(AdManager.getInstance().getContext()).a(this, new IntentFilter("com.startapp.android.OnVideoCompleted"));
    }

    /**
     * Iterates the receivers keying the map read from field d. It returns the adTag of the first
     * receiver whose field a holds an object of exactly class StartAppAd. It returns an empty
     * string when nothing matches or access is denied; other exceptions reach the caller.
     */
    public String getPlacementId() {
        try {
            la localBroadcastManager = la.a(AdManager.getInstance().getContext());
            Field fReceivers = ReflectUtil.getField(localBroadcastManager, "d");
            Map<BroadcastReceiver, ArrayList<IntentFilter>> receivers = (Map<BroadcastReceiver, ArrayList<IntentFilter>>)fReceivers.get(localBroadcastManager);

            // Find the receiver that holds the StartAppAd and read its ad tag
            for (BroadcastReceiver receiver : receivers.keySet()) {
                Field fStartAppAd = ReflectUtil.getField(receiver, "a");
                if (fStartAppAd != null) {
                    Object startAppAd = fStartAppAd.get(receiver);
                    // The exact class comparison skips subclasses of StartAppAd, as well as
                    // receivers whose field a is null or of another type.
                    if (startAppAd != null && startAppAd.getClass() == StartAppAd.class) {
                        // Tag_id
                        Field adKey = ReflectUtil.getField(startAppAd, "adKey");
                        CacheKey cacheKey = (CacheKey) adKey.get(startAppAd);
                        Field adTag = ReflectUtil.getField(cacheKey, "adTag");
                        return (String)adTag.get(cacheKey);
                    }
                }
            }

            return "";
        } catch (IllegalAccessException e) {
            return "";
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "com.startapp.android.HideDisplayBroadcastListener":
                adapter.onAdDismiss();
                break;
            case "com.startapp.android.ShowDisplayBroadcastListener":
                adapter.onFullScreenAdShow();
                break;
            case "com.startapp.android.OnClickCallback":
                adapter.onAdClick();
                break;
        }
    }
}
