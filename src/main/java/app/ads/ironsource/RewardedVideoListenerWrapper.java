package app.ads.ironsource;

import app.ads.sdk.core.adapter.AdTypes.AdFormat;

import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

/**
 * Wraps the SDK's demand-only rewarded video listener: reports the show, click and dismissal to the
 * adapter, then forwards every callback to the wrapped listener, if there is one.
 */
public class RewardedVideoListenerWrapper implements ISDemandOnlyRewardedVideoListener {
    private IronSourceAdapter adapter;
    private ISDemandOnlyRewardedVideoListener listener;

    public RewardedVideoListenerWrapper(
            ISDemandOnlyRewardedVideoListener listener,
            IronSourceAdapter adapter) {
        this.listener = listener;
        this.adapter = adapter;
    }

    @Override
    public void onRewardedVideoAdOpened(String instanceId) {
        adapter.onFullScreenAdShow(AdFormat.REWARDED_VIDEO, instanceId);
        if (listener != null) {
            listener.onRewardedVideoAdOpened(instanceId);
        }
    }

    @Override
    public void onRewardedVideoAdClicked(String instanceId) {
        adapter.onAdClick();
        if (listener != null) {
            listener.onRewardedVideoAdClicked(instanceId);
        }
    }

    @Override
    public void onRewardedVideoAdClosed(String instanceId) {
        adapter.onAdDismiss();
        if (listener != null) {
            listener.onRewardedVideoAdClosed(instanceId);
        }
    }
}
