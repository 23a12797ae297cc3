/*
 * Connects the AdColony video SDK to the NetworkAdapter callbacks for both interstitial video
 * zones and rewarded (V4VC) zones. init registers every zone with AdColony and installs the
 * availability and reward listeners. After that, AdColony pushes availability changes, which are
 * stored per zone-list id in isZoneCached and passed on as loaded or failed events. Caching is
 * therefore passive: cacheInterstitial only reports a failure when no availability has arrived
 * yet. The show methods record lastShownZone before displaying, so the shared delegate can report
 * start and finish events against the zone being played.
 */
package com.belladex.androidsdk.adapters;

import android.app.Activity;

import com.belladex.sdk.BellaDexRewardedDelegate;
import com.belladex.util.BellaDexPrivate;
import com.belladex.util.Constants;
import com.belladex.util.Network;
import com.belladex.zones.Zone;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.jirbo.adcolony.AdColonyVideoAd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdColonyAdapter extends NetworkAdapter {
    /**
     * Zone of the most recent show request. The ad listener carries no zone, so start and finish
     * events are reported against this value. Being volatile, a write from a show call is visible
     * to whatever thread delivers the SDK callbacks.
     */
    private volatile Zone lastShownZone;
    /**
     * Availability per zone-list id. Only init (seeding false) and the availability listener write
     * it; isAdCached reads it directly.
     */
    private Map<Integer, Boolean> isZoneCached = new HashMap<>();

    public AdColonyAdapter(Network network, PrivateDelegate delegate, BellaDexRewardedDelegate rewardedDelegate, String... appIds) {
        super(network, delegate, rewardedDelegate, appIds);
    }

    @Override
    public void init(Activity activity) {
        Collection<Zone> zones = getZones();
        for (Zone zone : zones) {
            // Every zone starts as unavailable, so isAdCached has an entry before AdColony reports
            // anything.
            isZoneCached.put(zone.getZoneList().getId(), false);
        }

        String[] appIds = getAppIds();
        // Only the first configured id is used as the AdColony app id.
        String appId = appIds[0];

        List<String> zoneIds = new ArrayList<>();
        for (Zone z : zones) {
            zoneIds.add(z.getZoneId());
        }
        // Zone ids are handed over at configure time, and AdColony reports availability by these
        // same ids, which the delegate matches back to zones.
        AdColony.configure(activity, "version:1.0,store:google", appId, zoneIds.toArray(new String[zoneIds.size()]));
        AdColony.addAdAvailabilityListener(new AdColonyDelegate());
        AdColony.addV4VCListener(new AdColonyV4VCListener() {
            @Override
            public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
                // Unsuccessful rewards are dropped; only a successful one passes its amount on.
                if (reward.success()) {
                    onRewardEarned(reward.amount());
                }
            }
        });
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        AdColony.resume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        AdColony.pause();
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
        // No request is sent, because AdColony fetches on its own after configure. If the zone is
        // not available yet, failure is reported now, and a later availability change can still
        // report onAdLoaded.
        if (!isAdCached(zone)) {
            onAdLoadFailed(zone);
        }
    }

    @Override
    public void showInterstitial(Zone zone) {
        AdColonyVideoAd ad = new AdColonyVideoAd(zone.getZoneId()).withListener(new AdColonyDelegate());
        // Set before show so the start callback reports this zone.
        lastShownZone = zone;
        ad.show();
    }

    @Override
    public void showRewarded(Zone zone) {
        lastShownZone = zone;
        AdColonyV4VCAd ad = new AdColonyV4VCAd(zone.getZoneId()).withListener(new AdColonyDelegate());

        // The pre-show confirmation and post-show results dialogs are each added only when the
        // rewarded config asks for them.
        if (BellaDexPrivate.getRewardedConfig().toShowPrePopup()) {
            ad = ad.withConfirmationDialog();
        }
        if (BellaDexPrivate.getRewardedConfig().toShowPostPopup()) {
            ad = ad.withResultsDialog();
        }

        ad.show();
    }

    @Override
    public boolean isAdCached(Zone zone) {
        return isZoneCached.get(zone.getZoneList().getId());
    }

    @Override
    public boolean isAdCaching(Zone zone) {
        return false;
    }

    @Override
    public int getAdType() {
        return Constants.AD_TYPE_VIDEO;
    }

    @Override
    protected Class<?> getSdkClass() {
        return AdColony.class;
    }

    @Override
    public String extractZoneId(Network n) {
        return n.getAppKey();
    }

    private class AdColonyDelegate implements AdColonyAdListener, AdColonyAdAvailabilityListener, AdColonyV4VCListener {
        @Override
        public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {

        }

        @Override
        public void onAdColonyAdAvailabilityChange(boolean available, String adcolonyZoneId) {
            for (Zone zone : getZones()) {
                // Every zone whose id matches is updated, so two zones sharing one AdColony id
                // both receive the event.
                if (zone.getZoneId().equals(adcolonyZoneId)) {
                    isZoneCached.put(zone.getZoneList().getId(), available);
                    if (available) {
                        onAdLoaded(zone);
                    } else {
                        onAdLoadFailed(zone);
                    }
                }
            }
        }

        @Override
        public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
            // Every finished attempt is reported as skipped, for interstitial and rewarded alike.
            // Rewards arrive separately through the V4VC listener registered in init.
            onAdSkipped(lastShownZone);
        }

        @Override
        public void onAdColonyAdStarted(AdColonyAd ad) {
            onAdShown(lastShownZone);
        }
    }
}
