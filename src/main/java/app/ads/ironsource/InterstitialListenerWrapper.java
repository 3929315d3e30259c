/*
 * Installed in place of an app's ironSource interstitial listener. Each handled callback reaches
 * IronSourceAdapter first, so its event is logged, and only then the app's own listener, which may
 * be null. Opening starts a new tracked interstitial, and a click or close refers to that ad.
 */
package app.ads.ironsource;

import app.ads.sdk.core.adapter.AdTypes.AdFormat;

import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

/**
 * Wraps the SDK's demand-only interstitial listener: reports the show, click and dismissal to the
 * adapter, then forwards every callback to the wrapped listener, if there is one.
 */
public class InterstitialListenerWrapper implements ISDemandOnlyInterstitialListener {
    private IronSourceAdapter adapter;
    private ISDemandOnlyInterstitialListener listener;

    public InterstitialListenerWrapper(
            ISDemandOnlyInterstitialListener listener,
            IronSourceAdapter adapter) {
        this.listener = listener;
        this.adapter = adapter;
    }

    @Override
    public void onInterstitialAdOpened(String instanceId) {
        // The instance id becomes the event's placement_id.
        adapter.onFullScreenAdShow(AdFormat.INTERSTITIAL, instanceId);
        if (listener != null) {
            listener.onInterstitialAdOpened(instanceId);
        }
    }

    @Override
    public void onInterstitialAdClicked(String instanceId) {
        adapter.onAdClick();
        if (listener != null) {
            listener.onInterstitialAdClicked(instanceId);
        }
    }

    @Override
    public void onInterstitialAdClosed(String instanceId) {
        adapter.onAdDismiss();
        if (listener != null) {
            listener.onInterstitialAdClosed(instanceId);
        }
    }
}
