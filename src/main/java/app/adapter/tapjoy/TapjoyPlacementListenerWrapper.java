/*
 * Stands in for a Tapjoy placement's own listener after TapjoyActivityTracker swaps it in, so the
 * adapter hears about clicks and dismissals. Every callback other than onClick and
 * onContentDismiss is only passed on. A null original listener is allowed and simply receives
 * nothing.
 */
package app.adapter.tapjoy;

import app.ads.sdk.core.adapter.AdCallbacks;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

/**
 * A wrapper for TJPlacementListener that reports clicks and dismissals before forwarding events.
 */
public class TapjoyPlacementListenerWrapper implements TJPlacementListener {
    private AdCallbacks callbacks;
    private TJPlacementListener listener;

    public TapjoyPlacementListenerWrapper(
            TJPlacementListener listener,
            AdCallbacks callbacks) {
        this.listener = listener;
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(TJPlacement tjPlacement) {
        // The adapter reports the click before the original listener runs. If the adapter call
        // throws, the original listener is not reached.
        callbacks.onAdClick();
        if (listener != null) {
            listener.onClick(tjPlacement);
        }
    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        // When the callbacks are a TapjoyAdapter with a tracked ad, its current ad is cleared
        // here, before the original listener is called.
        callbacks.onAdDismiss();
        if (listener != null) {
            listener.onContentDismiss(tjPlacement);
        }
    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        if (listener != null) {
            listener.onContentReady(tjPlacement);
        }
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {
        if (listener != null) {
            listener.onContentShow(tjPlacement);
        }
    }

    @Override
    public void onPurchaseRequest(
            TJPlacement tjPlacement,
            TJActionRequest tjActionRequest,
            String productId) {
        if (listener != null) {
            listener.onPurchaseRequest(tjPlacement, tjActionRequest, productId);
        }
    }

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
        if (listener != null) {
            listener.onRequestFailure(tjPlacement, tjError);
        }
    }

    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {
        if (listener != null) {
            listener.onRequestSuccess(tjPlacement);
        }
    }

    @Override
    public void onRewardRequest(
            TJPlacement tjPlacement,
            TJActionRequest tjActionRequest,
            String itemId,
            int quantity) {
        if (listener != null) {
            listener.onRewardRequest(tjPlacement, tjActionRequest, itemId, quantity);
        }
    }
}
