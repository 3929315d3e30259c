// Stand-in for the Start.io SDK's local broadcast: a send reaches, at once, each registered
// receiver whose filter matches. One per process.
package com.startapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class la {
    private static la instance;
    private final Context c;
    private final Map<BroadcastReceiver, ArrayList<IntentFilter>> d = new HashMap<>();

    private la(Context context) {
        c = context;
    }

    public static synchronized la a(Context context) {
        if (instance == null) {
            instance = new la(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void a(BroadcastReceiver receiver, IntentFilter filter) {
        d.computeIfAbsent(receiver, r -> new ArrayList<>()).add(filter);
    }

    /**
     * Sends the intent to each receiver with a filter for its action.
     */
    public void a(Intent intent) {
        Map<BroadcastReceiver, ArrayList<IntentFilter>> receivers;
        synchronized (this) {
            receivers = new HashMap<>(d);
        }
        for (Map.Entry<BroadcastReceiver, ArrayList<IntentFilter>> entry : receivers.entrySet()) {
            for (IntentFilter filter : entry.getValue()) {
                if (filter.matchAction(intent.getAction())) {
                    entry.getKey().onReceive(c, intent);
                    break;
                }
            }
        }
    }
}
