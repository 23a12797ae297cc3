/*
 * Zone built by ZoneList for the rewarded video zone id. Every show, cache and status call is sent
 * to the adapter's rewarded-ad methods instead of the interstitial ones, passing this zone.
 */
package com.belladex.zones;

import com.belladex.androidsdk.adapters.NetworkAdapter;
import com.belladex.androidsdk.adapters.PrivateDelegate;
import com.belladex.util.Network;

public class RewardedZone extends Zone {

    public RewardedZone(ZoneList zoneList, NetworkAdapter adapter, Network n, PrivateDelegate delegate) {
        super(zoneList, adapter, n, delegate);
    }

    @Override
    public void showInterstitial() {
        getAdapter().showRewarded(this);
    }

    @Override
    public void cacheInterstitial() {
        getAdapter().cacheRewarded(this);
    }

    @Override
    public boolean isAdCached() {
        return getAdapter().isRewardedCached(this);
    }

    /**
     * ZoneList.isAdLoaded calls this variant directly, while showPrioritizedInterstitial reaches
     * isAdCached through a FutureTask run on the UI thread.
     */
    @Override
    public boolean isAdCachedUiThread() {
        return getAdapter().isRewardedCachedUiThread(this);
    }

    @Override
    public void cacheInterstitialUiThread() {
        getAdapter().cacheRewardedInterstitialUiThread(this);
    }

    @Override
    public boolean isAdCaching() {
        return getAdapter().isRewardedCaching(this);
    }
}
