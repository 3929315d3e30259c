// Stand-in for the Tapjoy SDK: a placement and its listener (field a). Its content is the
// placement data it was made with; showContent opens the ad activity on it.
package com.tapjoy;

import android.content.Context;
import android.content.Intent;

public class TJPlacement {
    private TJPlacementListener a;
    private final TJPlacementData data;

    public TJPlacement(TJPlacementData data, TJPlacementListener listener) {
        this.data = data;
        a = listener;
    }

    public void showContent(Context context) {
        data.s.put("SHOW", this);
        TJAdUnitActivity.showing = data;
        context.startActivity(new Intent(context, TJAdUnitActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
