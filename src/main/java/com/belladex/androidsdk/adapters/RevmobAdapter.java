/*
 * Adapts RevMob fullscreen and rewarded video ads. init starts a RevMob session with the first app
 * id and creates a fullscreen for each registered zone; once the session starts, every zone is
 * cached. Each cache call replaces the zone's RevMobFullscreen with a new one bound to a listener
 * for that zone. The listener keeps the per-zone isCached and isCaching flags in step with
 * RevMob's callbacks, then reports events through the base class. All three maps are keyed by zone
 * list id.
 */
package com.belladex.androidsdk.adapters;

import android.app.Activity;

import com.belladex.sdk.BellaDexRewardedDelegate;
import com.belladex.util.BellaDexPrivate;
import com.belladex.util.Constants;
import com.belladex.util.Network;
import com.belladex.zones.Zone;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.fullscreen.RevMobFullscreen;

import java.util.HashMap;
import java.util.Map;

public class RevmobAdapter extends NetworkAdapter {
    /**
     * Set by init; the cache and show methods need it.
     */
    private RevMob revmob;
    private Map<Integer, Boolean> isCaching = new HashMap<Integer, Boolean>();
    /**
     * init seeds both flags to false for each zone. An id with no entry makes isAdCached and
     * isAdCaching throw NullPointerException when unboxing, so zones must be registered before
     * init.
     */
    private Map<Integer, Boolean> isCached = new HashMap<Integer, Boolean>();
    private Map<Integer, RevMobFullscreen> zoneToInterstitial = new HashMap<Integer, RevMobFullscreen>();

    public RevmobAdapter(Network network, PrivateDelegate delegate, final BellaDexRewardedDelegate rewardedDelegate,
                         String... appIds) throws NoClassDefFoundError {
        super(network, delegate, rewardedDelegate, appIds);
    }

    @Override
    public void init(Activity activity) {
        String appId = getAppIds()[0];
        // When the session starts, every zone is cached, which replaces the fullscreens created in
        // the loop below.
        revmob = RevMob.startWithListenerForWrapper(activity, appId, new RevMobAdsListener() {
            @Override
            public void onRevMobSessionIsStarted() {
                for (Zone z : getZones()) {
                    z.cacheInterstitial();
                }
            }
        });
        for (final Zone zone : getZones()) {
            RevMobAdsListener listener = createListener(zone);
            // Holds a fullscreen for the zone from init onward; cacheInterstitial and
            // cacheRewarded replace it.
            RevMobFullscreen interstitial = revmob.createFullscreen(BellaDexPrivate.getCurrentActivity(), listener);
            int belladexZoneId = zone.getZoneList().getId();
            zoneToInterstitial.put(belladexZoneId, interstitial);
            isCached.put(belladexZoneId, false);
            isCaching.put(belladexZoneId, false);
        }
    }

    /**
     * Each listener is bound to one zone, so callbacks reach it without a lookup. Every listener
     * also caches all zones when a session-started callback arrives.
     */
    private RevMobAdsListener createListener(final Zone zone) {
        return new RevMobAdsListener() {
            @Override
            public void onRevMobSessionNotStarted(String s) {

            }

            @Override
            public void onRevMobSessionIsStarted() {
                for (Zone z : getZones()) {
                    z.cacheInterstitial();
                }
            }

            @Override
            public void onRevMobEulaWasRejected() {

            }

            @Override
            public void onRevMobEulaWasAcceptedAndDismissed() {

            }

            @Override
            public void onRevMobEulaIsShown() {

            }

            @Override
            public void onRevMobAdReceived() {
                // The flags are set before onAdLoaded, which may make the delegate show this zone
                // at once.
                isCached.put(zone.getZoneList().getId(), true);
                isCaching.put(zone.getZoneList().getId(), false);
                onAdLoaded(zone);
            }

            @Override
            public void onRevMobAdNotReceived(String s) {
                // Unlike onRevMobAdReceived, this reports to the delegate before resetting the
                // flags.
                onAdLoadFailed(zone, s);
                isCached.put(zone.getZoneList().getId(), false);
                isCaching.put(zone.getZoneList().getId(), false);
            }

            @Override
            public void onRevMobRewardedVideoLoaded() {
                // A loaded rewarded video goes through the same path as a received fullscreen, and
                // a partly loaded one through the not-received path.
                onRevMobAdReceived();
            }

            @Override
            public void onRevMobRewardedVideoNotCompletelyLoaded() {
                onRevMobAdNotReceived("Rewarded video didn't load");
            }

            @Override
            public void onRevMobRewardedVideoCompleted() {
                onRewardEarned();
            }

            @Override
            public void onRevMobRewardedVideoStarted() {
                // Both a video start and a display report the ad as shown.
                onAdShown(zone);

            }

            @Override
            public void onRevMobAdDisplayed() {
                onAdShown(zone);
            }

            @Override
            public void onRevMobAdDismissed() {
                onAdSkipped(zone);

            }

            @Override
            public void onRevMobAdClicked() {
                onAdClicked(zone);
            }
        };
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public boolean closeAd() {
        return false;
    }

    @Override
    public void cacheInterstitial(Zone zone) {
        // Marks the zone as loading and not cached, then builds a fresh fullscreen that replaces
        // the old one. The result arrives through the new listener.
        isCaching.put(zone.getZoneList().getId(), true);
        isCached.put(zone.getZoneList().getId(), false);
        RevMobFullscreen newInterstitial = revmob.createFullscreen(
                BellaDexPrivate.getCurrentActivity(),
                createListener(zone));
        zoneToInterstitial.put(zone.getZoneList().getId(), newInterstitial);
    }

    @Override
    public void cacheRewarded(Zone zone) {
        isCaching.put(zone.getZoneList().getId(), true);
        isCached.put(zone.getZoneList().getId(), false);
        // Same as cacheInterstitial, but the rewarded video goes into the same map, so
        // showInterstitial shows whichever was cached last.
        RevMobFullscreen newInterstitial = revmob.createRewardedVideo(
                BellaDexPrivate.getCurrentActivity(),
                createListener(zone));
        zoneToInterstitial.put(zone.getZoneList().getId(), newInterstitial);
    }

    @Override
    public void showInterstitial(Zone zone) {
        zoneToInterstitial.get(zone.getZoneList().getId()).show();
        // After a show both flags are false, so the zone must be cached again before isAdCached is
        // true.
        isCached.put(zone.getZoneList().getId(), false);
        isCaching.put(zone.getZoneList().getId(), false);
    }

    @Override
    public void showRewarded(Zone zone) {
        // The stored object, fullscreen or rewarded video, decides which kind of ad is shown.
        showInterstitial(zone);
    }

    @Override
    public boolean isAdCached(Zone zone) {
        return isCached.get(zone.getZoneList().getId());
    }

    @Override
    public boolean isRewardedCached(Zone zone) {
        return isAdCached(zone);
    }

    @Override
    public boolean isAdCaching(Zone zone) {
        return isCaching.get(zone.getZoneList().getId());
    }

    @Override
    public boolean isRewardedCaching(Zone zone) {
        return isAdCaching(zone);
    }

    @Override
    public int getAdType() {
        return Constants.AD_TYPE_INTERSTITIAL;
    }

    @Override
    protected Class<?> getSdkClass() {
        return RevMob.class;
    }

    @Override
    public String extractZoneId(Network network) {
        // RevMob takes no per-zone id from the network config.
        return null;
    }

}
