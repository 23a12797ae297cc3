/*
 * Base for per-network ad adapters. It holds the network config, app ids, registered zones and a
 * consecutive-failure counter. It turns the subclass's network callbacks into PrivateDelegate
 * calls plus log lines. Subclasses supply SDK setup, caching, showing and state checks. The base
 * makes the rewarded variants fall back to the interstitial ones and adds wrappers that run cache
 * and state calls on the current activity's UI thread. Construction calls getSdkClass before
 * anything else, so a subclass whose SDK classes are absent fails there with NoClassDefFoundError.
 */
package com.belladex.androidsdk.adapters;

import android.app.Activity;

import com.belladex.sdk.BellaDexRewardedDelegate;
import com.belladex.util.BellaDexPrivate;
import com.belladex.util.Logger;
import com.belladex.util.Network;
import com.belladex.zones.Zone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public abstract class NetworkAdapter {
    private Network network;
    private String[] appIds;
    /**
     * Listener, that's called when caching interstitial has failed.
     */
    private Runnable onLoadFailed;
    /**
     * On which source this network is.
     */
    private int source;
    /**
     * Receives every ad event this adapter reports; it can be swapped with setDelegate.
     */
    private PrivateDelegate delegate;
    private static final int MAX_CACHE_FAILS = 5;
    /**
     * Consecutive failures. showFailed increments it; showSucceeded and onAdLoaded reset it to
     * zero.
     */
    private int cacheFails;
    /**
     * BellaDex zone id to this network's zone, filled by registerZone.
     */
    private Map<Integer, Zone> belladexZoneToNetworkZone;
    private BellaDexRewardedDelegate rewardedDelegate;

    /**
     * @param appIds App ids of the network; the first one is the main app id.
     */
    public NetworkAdapter(Network network, PrivateDelegate delegate, final BellaDexRewardedDelegate rewardedDelegate,
                          String... appIds) throws NoClassDefFoundError {
        // Runs before any field below is set, and before subclass field initialisers run, so
        // getSdkClass must not touch instance state.
        checkIfSdkIsImported();
        belladexZoneToNetworkZone = new HashMap<>();
        this.network = network;
        // The source is copied once; setSource later changes only this copy, not the Network.
        this.source = network.getSource();
        this.delegate = delegate;
        this.rewardedDelegate = rewardedDelegate;
        this.appIds = appIds;
    }

    private void checkIfSdkIsImported() {
        Class<?> sdkClass = getSdkClass();
        Logger.logPrivate("Loaded adapter for " + sdkClass);
    }

    protected abstract Class<?> getSdkClass();

    public abstract void init(Activity activity);

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    /**
     * @return true if the ad was closed, otherwise false.
     */
    public abstract boolean closeAd();

    public abstract void cacheInterstitial(Zone zone);

    public abstract void showInterstitial(Zone zone);

    public abstract boolean isAdCached(Zone zone);

    /**
     * Rewarded checks fall back to the interstitial state unless a subclass overrides them.
     */
    public boolean isRewardedCached(Zone zone) {
        return isAdCached(zone);
    }

    public int getPriority() {
        return network.getPriority();
    }

    public void setPriority(int priority) {
        network.setPriority(priority);
    }

    public abstract boolean isAdCaching(Zone zone);

    public boolean isRewardedCaching(Zone zone) {
        return isAdCaching(zone);
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setDelegate(PrivateDelegate delegate) {
        this.delegate = delegate;
    }

    public boolean isCacheFailsLimitReached() {
        // The check is strictly greater than MAX_CACHE_FAILS: five failures still return false,
        // and the sixth in a row returns true.
        if (cacheFails > MAX_CACHE_FAILS) {
            return true;
        }
        return false;
    }

    public void showFailed() {
        ++cacheFails;
    }

    public void showSucceeded() {
        cacheFails = 0;
    }

    public String[] getAppIds() {
        return appIds;
    }

    public final String getNetName() {
        return network.getName();
    }

    public void setOnAdLoadFailedListener(Runnable listener) {
        this.onLoadFailed = listener;
    }

    public void clearOnAdLoadFailedListener() {
        this.onLoadFailed = null;
    }

    protected String getAppId() {
        return network.getAppId();
    }

    public abstract int getAdType();

    protected void onAdShown(Zone zone) {
        delegate.onAdShown(zone);
        Logger.logPublic("Show interstitial from " + getNetName());
    }

    protected void onAdLoaded(Zone zone) {
        // A successful load resets both this adapter's counter and the zone's own counter.
        cacheFails = 0;
        // A load also resets the zone's own fail count, which ZoneList checks before a show.
        zone.showSucceeded();
        delegate.onAdLoaded(zone);
        Logger.logPublic("Ad loaded successfully from " + getNetName());
    }

    /**
     * Called when caching an ad has failed.
     *
     * @param errorCode error code.
     */
    protected void onAdLoadFailed(Zone zone, int errorCode) {
        // The three onAdLoadFailed overloads share onAdLoadFailedBase and differ only in the
        // detail they log.
        onAdLoadFailedBase(zone);
        Logger.logPublic("Ad failed to load from " + getNetName() + " Error code: " + errorCode);
    }

    protected void onAdLoadFailed(Zone zone) {
        onAdLoadFailedBase(zone);
        Logger.logPublic("Ad failed to load from " + getNetName());
    }

    /**
     * Called when caching an ad has failed.
     *
     * @param errorMessage error message.
     */
    protected void onAdLoadFailed(Zone zone, String errorMessage) {
        onAdLoadFailedBase(zone);
        Logger.logPublic("Ad failed to load from " + getNetName() + " Error message: " + errorMessage);
    }

    /**
     * The listener is not cleared after running; it fires on every failed load until
     * clearOnAdLoadFailedListener is called. It runs before the delegate is told.
     */
    private void onAdLoadFailedBase(Zone zone) {
        if (onLoadFailed != null) {
            onLoadFailed.run();
        }
        delegate.onAdLoadFailed(zone);
    }

    protected void onAdClicked(Zone zone) {
        delegate.onAdClicked(zone);
        Logger.logPublic("Ad clicked " + getNetName());
    }

    protected void onAdSkipped(Zone zone) {
        delegate.onAdSkipped(zone);
        Logger.logPublic("Ad skipped " + getNetName());
    }

    /**
     * Blocks the caller until the UI thread has run isAdCached. Called from the UI thread,
     * runOnUiThread runs the task at once, so it does not wait on itself. An interruption or an
     * exception from the check yields false.
     */
    public boolean isAdCachedUiThread(final Zone zone) {
        FutureTask<Boolean> futureResult = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return NetworkAdapter.this.isAdCached(zone);
            }
        });
        BellaDexPrivate.getCurrentActivity().runOnUiThread(futureResult);
        boolean isAdCached = false;
        try {
            isAdCached = futureResult.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return isAdCached;
    }

    /**
     * Same blocking pattern as isAdCachedUiThread, but for the rewarded check.
     */
    public boolean isRewardedCachedUiThread(final Zone zone) {
        FutureTask<Boolean> futureResult = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return NetworkAdapter.this.isRewardedCached(zone);
            }
        });
        BellaDexPrivate.getCurrentActivity().runOnUiThread(futureResult);
        boolean isAdCached = false;
        try {
            isAdCached = futureResult.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return isAdCached;
    }

    /**
     * Posts the cache call to the UI thread without waiting. An exception thrown by the cache call
     * is reported as a failed load.
     */
    public void cacheRewardedInterstitialUiThread(final Zone zone) {
        FutureTask<Void> futureResult = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    cacheRewarded(zone);
                } catch (RuntimeException e) {
                    onAdLoadFailed(zone, e.toString());
                }
                return null;
            }
        });
        BellaDexPrivate.getCurrentActivity().runOnUiThread(futureResult);
    }

    /**
     * Unlike the isCached wrappers, this does not wait. A RuntimeException from cacheInterstitial
     * becomes a failed load whose message is the exception text.
     */
    public void cacheInterstitialUiThread(final Zone zone) {
        FutureTask<Void> futureResult = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    cacheInterstitial(zone);
                } catch (RuntimeException e) {
                    onAdLoadFailed(zone, e.toString());
                }
                return null;
            }
        });
        BellaDexPrivate.getCurrentActivity().runOnUiThread(futureResult);
    }

    public void showRewarded(Zone zone) {
        showInterstitial(zone);
    }

    protected void onRewardEarned(int amount) {
        rewardedDelegate.onRewardEarned(amount);
    }

    /**
     * The amount comes from the rewarded config's default reward.
     */
    protected void onRewardEarned() {
        onRewardEarned(BellaDexPrivate.getRewardedConfig().getDefaultReward());
    }

    /**
     * Registering the same BellaDex zone id again replaces the previous zone.
     */
    public void registerZone(int belladexZoneId, Zone zone) {
        this.belladexZoneToNetworkZone.put(belladexZoneId, zone);
    }

    public abstract String extractZoneId(Network network);

    /**
     * Returns a copy, so callers may iterate while zones are registered. The order follows the
     * HashMap, not the registration order.
     */
    protected List<Zone> getZones() {
        return new ArrayList<Zone>(belladexZoneToNetworkZone.values());
    }

    /**
     * Matches on each zone's zone list id, not on the BellaDex zone id used as the map key. It
     * scans linearly and returns null when nothing matches.
     */
    public Zone getZone(int zoneId) {
        for (Zone zone : getZones()) {
            if (zone.getZoneList().getId() == zoneId) {
                return zone;
            }
        }
        return null;
    }

    /**
     * The zone registered under this BellaDex zone id, or null.
     */
    public Zone getZoneByBelladexZoneId(int belladexZoneId) {
        return belladexZoneToNetworkZone.get(belladexZoneId);
    }

    /**
     * Rewarded caching falls back to interstitial caching; RevmobAdapter overrides this to load a
     * rewarded video.
     */
    public void cacheRewarded(Zone zone) {
        cacheInterstitial(zone);
    }

}
