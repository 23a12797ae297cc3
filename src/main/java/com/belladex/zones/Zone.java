/*
 * Base for one network's ad slot inside a ZoneList, holding that zone's Network entry and the
 * adapter shared by all zones for the same network. Show, cache and status calls go to the adapter
 * with this zone as the argument. The adapter reports back through the protected on... callbacks,
 * which forward to the PrivateDelegate and log. A count of consecutive failures, raised by
 * showFailed and reset by showSucceeded or onAdLoaded, lets ZoneList skip zones that keep failing.
 */
package com.belladex.zones;

import com.belladex.androidsdk.adapters.NetworkAdapter;
import com.belladex.androidsdk.adapters.PrivateDelegate;
import com.belladex.util.Logger;
import com.belladex.util.Network;

public abstract  class Zone {

    /**
     * isCacheFailsLimitReached compares with >, so it turns true only after six failures in a row;
     * after five showFailed calls the zone is still tried.
     */
    private static final int MAX_CACHE_FAILS = 5;
    public static final int INTERSTITIAL = 0;
    public static final int REWARDED = 1;

    private Network network;
    private int cacheFails;
    private NetworkAdapter adapter;
    private PrivateDelegate delegate;
    private Runnable onLoadFailed; //run when an ad fails to load, if set
    private ZoneList zoneList;

    public Zone(ZoneList zoneList, NetworkAdapter adapter, Network n, PrivateDelegate delegate) {
        network = n;
        this.zoneList = zoneList;
        this.delegate = delegate;
        this.adapter = adapter;
    }

    public NetworkAdapter getAdapter() {
        return adapter;
    }

    public int getPriority() {
        return network.getPriority();
    }

    public ZoneList getZoneList() {
        return zoneList;
    }

    /**
     * Writes to the Network object, but ZoneList sorts by priority only when it is built, so a
     * later change doesn't reorder an existing list.
     */
    public void setPriority(int priority) {
        network.setPriority(priority);
    }

    public int getSource() {
        return network.getSource();
    }

    public void setSource(int source) {
        network.setSource(source);
    }

    public void setDelegate(PrivateDelegate delegate) {
        this.delegate = delegate;
    }

    public boolean isCacheFailsLimitReached()
    {
        if(cacheFails > MAX_CACHE_FAILS)
            return true;
        else
            return false;
    }

    public void showFailed() {
        cacheFails++;
    }

    public void showSucceeded() {
        cacheFails = 0;
    }

    public final String getNetName() {
        return network.getName();
    }

    public void setOnAdLoadFailedListener(Runnable r) {
        this.onLoadFailed = r;
    }

    public void clearOnAdLoadFailedListener() {
        onLoadFailed = null;
    }

    protected String getAppId() {
        return network.getAppId();
    }

    protected String getAppKey() {
        return network.getAppKey();
    }

    protected final int getAdType() {
        return adapter.getAdType();
    }

    protected void onAdShown() {
        delegate.onAdShown(this);
        Logger.logPublic("Show interstitial from " + getNetName());
    }

    /**
     * A successful load also resets the failure count, so a zone past the limit becomes eligible
     * again.
     */
    protected void onAdLoaded() {
        cacheFails = 0;
        delegate.onAdLoaded(this);
        Logger.logPublic("Ad loaded successfully from " + getNetName());
    }

    protected void onAdLoadFailed(int errorCode) {
        onAdLoadFailedBase();
        Logger.logPublic("Ad failed to load from " + getNetName() + " Error code: " + errorCode);
    }

    protected void onAdLoadFailed() {
        onAdLoadFailedBase();
        Logger.logPublic("Ad failed to load from " + getNetName());
    }

    protected void onAdLoadFailed(String errorMessage) {
        onAdLoadFailedBase();
        Logger.logPublic("Ad failed to load from " + getNetName() + " Error message: " + errorMessage);
    }

    /**
     * The listener runs before the delegate is told; ZoneList.attemptShow clears it after each
     * show attempt.
     */
    private void onAdLoadFailedBase() {
        if(onLoadFailed != null)
            onLoadFailed.run();

        delegate.onAdLoadFailed(this);
    }

    protected void onAdClicked() {
        delegate.onAdClicked(this);
        Logger.logPublic("Ad clicked " + getNetName());
    }

    protected void onAdSkipped() {
        delegate.onAdSkipped(this);
        Logger.logPublic("Ad skipped " + getNetName());
    }

    public void showInterstitial() {
        adapter.showInterstitial(this);
    }

    public void cacheInterstitial() {
        adapter.cacheInterstitial(this);
    }

    public void cacheInterstitialUiThread() {
        adapter.cacheInterstitialUiThread(this);
    }

    /**
     * The network-specific zone id is worked out by the adapter from this zone's Network, not
     * stored on the zone.
     */
    public String getZoneId() {
        return adapter.extractZoneId(network);
    }

    public boolean isAdCaching()
    {
        return adapter.isAdCaching(this);
    }

    public boolean isAdCached() {
        return adapter.isAdCached(this);
    }

    public boolean isAdCachedUiThread() {
        return adapter.isAdCachedUiThread(this);
    }
}
