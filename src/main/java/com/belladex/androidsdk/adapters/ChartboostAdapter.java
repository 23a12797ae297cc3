/*
 * Connects Chartboost to NetworkAdapter by giving each zone a Chartboost location name, because
 * Chartboost caches and shows ads per location. init assigns the names in zone order, starts the
 * SDK with the first two app ids, and installs one delegate that maps each callback's location
 * back to its zone. Rewarded callbacks reuse the interstitial paths. The per-location caching flag
 * is set on cache requests and cleared on load, failure or show, while cached state is asked of
 * Chartboost directly. Activity lifecycle events and back presses are forwarded to Chartboost.
 */
package com.belladex.androidsdk.adapters;

import android.app.Activity;

import com.belladex.sdk.BellaDexRewardedDelegate;
import com.belladex.util.Constants;
import com.belladex.util.Network;
import com.belladex.zones.Zone;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.util.HashMap;
import java.util.Map;

public class ChartboostAdapter extends NetworkAdapter {
    public ChartboostAdapter(Network network, PrivateDelegate delegate, BellaDexRewardedDelegate rewardedDelegate, String... appIds) throws NoClassDefFoundError {
        super(network, delegate, rewardedDelegate, appIds);
    }

    /**
     * Caching flag per location name, shared by the interstitial and rewarded requests.
     */
    private Map<String, Boolean> isAdCaching = new HashMap<>();
    /**
     * Filled once in init; delegate callbacks and zoneToLocation both depend on it.
     */
    private Map<String, Zone> locationToZone = new HashMap<>();
    /**
     * Names handed out in zone order: the zone at index i gets locations[i].
     */
    private String[] locations = new String[]{"Achievements", "Default", "Game Screen", "Game Over", "Home Screen", "IAP Store", "GItem Store", "Leaderboard", "Level Complete", "Level Start"};

    @Override
    public void init(Activity activity) {
        int locationIndex = 0;

        // Extra zones beyond the known locations get numbered locations of their own
        for (Zone z : getZones()) {
            // Example: with 12 zones, index 10 gets "Location 11" and index 11 gets "Location 12".
            String location = locationIndex < locations.length ? locations[locationIndex] : "Location " + (locationIndex + 1);
            locationToZone.put(location, z);

            locationIndex++;

            // Each location starts out not caching, so isAdCaching finds an entry.
            isAdCaching.put(location, false);

        }

        // The first two app ids are passed to Chartboost in this order.
        String appId = getAppIds()[0];
        String appKey = getAppIds()[1];

        Chartboost.startWithAppId(activity, appId, appKey);
        Chartboost.setDelegate(new ChartboostDelegate() {
            @Override
            public void didDisplayInterstitial(String location) {
                super.didDisplayInterstitial(location);

                onAdShown(locationToZone.get(location));
            }

            @Override
            public void didDisplayRewardedVideo(String location) {
                super.didDisplayRewardedVideo(location);
                onAdShown(locationToZone.get(location));
            }

            @Override
            public boolean shouldDisplayInterstitial(String location) {
                return super.shouldDisplayInterstitial(location);
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                super.didFailToLoadInterstitial(location, error);

                // The error's ordinal is passed on as the error code.
                onAdLoadFailed(locationToZone.get(location), error.ordinal());
                isAdCaching.put(location, false);
            }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                // A rewarded failure runs through the interstitial path, so the zone report and
                // the flag reset are the same.
                didFailToLoadInterstitial(location, error);
                super.didFailToLoadRewardedVideo(location, error);
            }

            @Override
            public void didCacheInterstitial(String location) {
                // The zone is reported loaded, then the caching flag is cleared.
                onAdLoaded(locationToZone.get(location));
                isAdCaching.put(location, false);
                super.didCacheInterstitial(location);
            }

            @Override
            public void didCacheRewardedVideo(String location) {
                // Rewarded caching reuses the interstitial handling.
                didCacheInterstitial(location);
                super.didCacheRewardedVideo(location);
            }

            @Override
            public void didClickInterstitial(String location) {
                onAdClicked(locationToZone.get(location));
                super.didClickInterstitial(location);
            }

            @Override
            public void didClickRewardedVideo(String location) {
                onAdClicked(locationToZone.get(location));
                super.didClickRewardedVideo(location);
            }

            @Override
            public void didCloseInterstitial(String location) {
                // Closing an interstitial is reported as a skip.
                onAdSkipped(locationToZone.get(location));
                super.didCloseInterstitial(location);
            }

            @Override
            public void didDismissRewardedVideo(String location) {
                onAdSkipped(locationToZone.get(location));
                super.didDismissRewardedVideo(location);
            }

            @Override
            public void didCloseRewardedVideo(String location) {
                onAdSkipped(locationToZone.get(location));
                super.didCloseRewardedVideo(location);
            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                super.didCompleteRewardedVideo(location, reward);
                // The reward amount Chartboost reports is passed straight through.
                onRewardEarned(reward);
            }
        });

        // Started here as well as in the forwarded onStart, so the session begins even if init
        // runs after the activity has started.
        Chartboost.onStart(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        Chartboost.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Chartboost.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Chartboost.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Chartboost.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Chartboost.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Chartboost.onDestroy(activity);
    }

    @Override
    public boolean closeAd() {
        // Returns Chartboost's answer, so the caller learns whether the back press was taken by an
        // ad.
        return Chartboost.onBackPressed();
    }

    @Override
    public void cacheInterstitial(Zone zone) {
        Chartboost.cacheInterstitial(zoneToLocation(zone));
        // The flag is set after the request is issued; a delegate callback or a show clears it.
        isAdCaching.put(zoneToLocation(zone), true);
    }

    @Override
    public void showInterstitial(Zone zone) {
        Chartboost.showInterstitial(zoneToLocation(zone));
        // Showing clears the flag for this location.
        isAdCaching.put(zoneToLocation(zone), false);
    }

    @Override
    public boolean isAdCached(Zone zone) {
        // Cached state is asked of Chartboost rather than tracked locally.
        return Chartboost.hasInterstitial(zoneToLocation(zone));
    }

    @Override
    public boolean isAdCaching(Zone zone) {
        return Boolean.TRUE.equals(isAdCaching.get(zoneToLocation(zone)));
    }

    @Override
    public boolean isRewardedCached(Zone zone) {
        return Chartboost.hasRewardedVideo(zoneToLocation(zone));
    }

    @Override
    public boolean isRewardedCaching(Zone zone) {
        // One flag per location covers both interstitial and rewarded caching.
        return isAdCaching(zone);
    }

    @Override
    public int getAdType() {
        return Constants.AD_TYPE_INTERSTITIAL;
    }

    @Override
    protected Class<?> getSdkClass() {
        return Chartboost.class;
    }

    @Override
    public String extractZoneId(Network n) {
        // No zone id is taken from the network.
        return null;
    }

    @Override
    public void cacheRewarded(Zone zone) {
        Chartboost.cacheRewardedVideo(zoneToLocation(zone));
        isAdCaching.put(zoneToLocation(zone), true);
    }

    @Override
    public void showRewarded(Zone zone) {
        Chartboost.showRewardedVideo(zoneToLocation(zone));
        isAdCaching.put(zoneToLocation(zone), false);
    }

    private String zoneToLocation(Zone zone) {
        for (Map.Entry<String, Zone> e : locationToZone.entrySet()) {
            // Zones are matched by zone-list id in a linear scan; a zone without an entry yields a
            // null location.
            if (e.getValue().getZoneList().getId() == zone.getZoneList().getId()) {
                return e.getKey();
            }
        }
        return null;
    }
}
