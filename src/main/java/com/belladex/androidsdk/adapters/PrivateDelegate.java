/*
 * Each adapter event is tracked with a TrackAdAction request, then forwarded to the user's
 * BellaDexDelegate by zone list id. It also holds a single pending show request. onAdFailToShow
 * records the zone, and a later onAdLoaded for that zone shows it at once. Otherwise a timer
 * reports the failure to the user after DELAY_FOR_SHOWING. onAdCached reaches the user at most
 * once per zone until a skip or click re-arms it. The pending-request fields are guarded by
 * hasShowAdRequestLock.
 */
package com.belladex.androidsdk.adapters;

import com.belladex.androidsdk.requests.TrackAdAction;
import com.belladex.sdk.BellaDexDelegate;
import com.belladex.util.BellaDexPrivate;
import com.belladex.util.Constants;
import com.belladex.util.Logger;
import com.belladex.zones.Zone;
import com.belladex.zones.ZoneList;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives callbacks from the network adapters, tracks them
 * and then redirects them to {@link BellaDexDelegate}.
 */
public class PrivateDelegate {
    /**
     * Milliseconds to wait after a failed show before telling the user: six seconds.
     */
    private static final int DELAY_FOR_SHOWING = 6000;
    private BellaDexDelegate userDelegate;
    /**
     * Only one show request can wait at a time. A newer failed show overwrites the zone in
     * waitingAdRequestZoneId.
     */
    private volatile boolean hasShowAdRequest = false;
    private int waitingAdRequestZoneId;
    private volatile Object hasShowAdRequestLock = new Object();
    /**
     * Zone list id to whether onAdCached was sent. A missing entry counts as not sent.
     */
    private Map<Integer, Boolean> adLoadedCallbackSent = new HashMap<Integer, Boolean>();
    private static final int TIMES_TO_TRY_TO_CACHE = 5;

    public PrivateDelegate(BellaDexDelegate userDelegate) {
        this.userDelegate = userDelegate;
    }

    private void trackAction(int actionType, int zoneId, int adType, String netName) {
        new TrackAdAction(BellaDexPrivate.getAppId(), zoneId,
                BellaDexPrivate.getCurrentSource(), actionType, adType,
                BellaDexPrivate.getAdvertisingId(), netName).execute();
    }

    private void trackAction(int actionType, Zone zone) {
        // The tracked zone id is the zone list id, and the ad type comes from the zone's adapter.
        trackAction(actionType, zone.getZoneList().getId(),
                zone.getAdapter().getAdType(), zone.getNetName());
    }

    public void onAdShowRequest(int belladexZoneId, int adType, String netName) {
        Logger.logPrivate("AD SHOW REQUEST");
        trackAction(Constants.ACTION_AD_SHOW_REQUEST, belladexZoneId, adType, netName);
    }

    public synchronized void onAdLoaded(Zone zone) {
        Logger.logPrivate("TRACK AD LOADED");
        trackAction(Constants.ACTION_AD_LOADED, zone);
        synchronized (hasShowAdRequestLock) {
            // A load for the waiting zone consumes the request and shows right away. The pending
            // timer then finds the flag false and reports no failure.
            if (hasShowAdRequest && zone.getZoneList().getId() == waitingAdRequestZoneId) {
                hasShowAdRequest = false;
                zone.showInterstitial();
            }
        }
        // Runs whether or not the ad was just shown.
        sendAdLoadedCallback(zone.getZoneList());
    }

    private synchronized void sendAdLoadedCallback(ZoneList zone) {
        // For example, the first load for zone 3 sends onAdCached and stores true. Later loads for
        // zone 3 send nothing until the entry is reset to false.
        if (!adLoadedCallbackSent.containsKey(zone.getId()) || !adLoadedCallbackSent.get(zone.getId())) {
            userDelegate.onAdCached(zone.getId());
            adLoadedCallbackSent.put(zone.getId(), true);
        }
    }

    private synchronized void clearLoadedCallbackSent(ZoneList zone) {
        // Re-arms the callback. If BellaDexPrivate already has an ad ready for the zone,
        // onAdCached is sent again at once.
        adLoadedCallbackSent.put(zone.getId(), false);
        if (BellaDexPrivate.isAdReadyToShow(zone.getId())) {
            sendAdLoadedCallback(zone);
        }
    }

    public void onAdLoadFailed(final Zone zone) {
        trackAction(Constants.ACTION_AD_LOAD_FAILED, zone);
        // A retry is only scheduled while a show request is waiting. After 1200 ms the zone is
        // cached again, if it is still the one waited for.
        if (hasShowAdRequest) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    int zoneId = zone.getZoneList().getId();
                    if (hasShowAdRequest && zoneId == waitingAdRequestZoneId) {
                        zone.cacheInterstitialUiThread();
                    }
                    // Cancelling ends the Timer's background thread; each failure creates a new
                    // Timer.
                    timer.cancel();
                }
            }, 1200);
        }
    }

    public void onAdShown(final Zone zone) {
        trackAction(Constants.ACTION_AD_IMPRESSION, zone);
        userDelegate.onAdShown(zone.getZoneList().getId());
    }

    public void onAdSkipped(final Zone zone) {
        trackAction(Constants.ACTION_AD_SKIPED, zone);
        userDelegate.onAdSkipped(zone.getZoneList().getId());
        // After a skip or a click the SDK moves on to the next source, and the loaded-callback
        // flag is re-armed.
        BellaDexPrivate.getNextSource(BellaDexPrivate.getCurrentActivity());
        clearLoadedCallbackSent(zone.getZoneList());
    }

    public void onAdClicked(final Zone zone) {
        trackAction(Constants.ACTION_AD_CLICKED, zone);
        userDelegate.onAdClicked(zone.getZoneList().getId());
        BellaDexPrivate.getNextSource(BellaDexPrivate.getCurrentActivity());
        clearLoadedCallbackSent(zone.getZoneList());
    }

    public void onAdFailToShow(final int belladexZoneId, final int adType, final String netName) {
        trackAction(Constants.ACTION_AD_SHOW_FAILED, belladexZoneId, adType, netName);
        synchronized (hasShowAdRequestLock) {
            // Recorded under the lock so onAdLoaded and the timer see the flag and the zone
            // together.
            hasShowAdRequest = true;
            waitingAdRequestZoneId = belladexZoneId;
        }
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (hasShowAdRequestLock) {
                    if (PrivateDelegate.this.hasShowAdRequest) {
                        // Reached only if no load for this zone consumed the request during the
                        // delay.
                        userDelegate.onAdFailToShow(belladexZoneId);
                        // A later failed show for another zone keeps its own wait.
                        if (PrivateDelegate.this.waitingAdRequestZoneId == belladexZoneId) {
                            PrivateDelegate.this.hasShowAdRequest = false;
                            PrivateDelegate.this.waitingAdRequestZoneId = -1;
                        }
                    }
                }
                timer.cancel();
            }
        }, DELAY_FOR_SHOWING);
        // Every network is asked to cache, so a load can arrive within the delay window.
        BellaDexPrivate.cacheAllNetworks();
    }

    public void onBellaDexRequest(final int belladexZoneId, final int adType, final String netName) {
        trackAction(Constants.ACTION_AD_BELLADEX_REQUEST, belladexZoneId, adType, netName);
    }

    public void setUserDelegate(BellaDexDelegate delegate) {
        this.userDelegate = delegate;
    }
}
