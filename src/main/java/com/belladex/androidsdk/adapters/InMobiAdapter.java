/*
 * Adapts InMobi interstitials to the shared adapter flow. init starts the InMobi SDK with the
 * first app id and builds one IMInterstitial per registered zone, keyed by the zone list id.
 * Caching, showing and state checks look up the interstitial by that id. The listener maps each
 * InMobi callback back to its zone by scanning the same map, then reports it through the base
 * class to the PrivateDelegate. Zones must be registered before init, because init is the only
 * place interstitials are created.
 */
package com.belladex.androidsdk.adapters;

import android.app.Activity;

import com.belladex.sdk.BellaDexRewardedDelegate;
import com.belladex.util.BellaDexPrivate;
import com.belladex.util.Constants;
import com.belladex.util.Network;
import com.belladex.zones.Zone;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMIncentivisedListener;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.HashMap;
import java.util.Map;

public class InMobiAdapter extends NetworkAdapter {
    public InMobiAdapter(Network network, PrivateDelegate delegate, BellaDexRewardedDelegate rewardedDelegate,
                         String... appIds) throws NoClassDefFoundError {
        super(network, delegate, rewardedDelegate, appIds);

    }

    /**
     * Zone list id to interstitial. It is filled only by init and read by the cache, show and
     * state methods and by the reverse lookup in getZone(IMInterstitial).
     */
    private Map<Integer, IMInterstitial> interstitials = new HashMap<Integer, IMInterstitial>();

    /**
     * Attached only to rewarded zones. onRewardEarned with no amount pays the default reward from
     * the rewarded config, and the InMobi reward map is not read.
     */
    private class IncentivizedInterstitialListener implements IMIncentivisedListener {
        @Override
        public void onIncentCompleted(IMInterstitial iMInterstitial, Map<Object, Object> objectObjectMap) {
            onRewardEarned();
        }
    }

    /**
     * Each callback resolves its zone through getZone(ad). An ad that is not in the map yields a
     * null zone, which is passed on unchanged.
     */
    private class AdInterstitialListener implements IMInterstitialListener {
        @Override
        public void onDismissInterstitialScreen(IMInterstitial ad) {
            onAdSkipped(getZone(ad));
        }

        @Override
        public void onInterstitialFailed(IMInterstitial ad, IMErrorCode errorCode) {
            onAdLoadFailed(getZone(ad), errorCode.toString());
        }

        /**
         * Interactions are not reported; clicks are reported through onLeaveApplication instead.
         */
        @Override
        public void onInterstitialInteraction(IMInterstitial ad, Map<String, String> map) {

        }

        @Override
        public void onInterstitialLoaded(IMInterstitial ad) {
            onAdLoaded(getZone(ad));
        }

        @Override
        public void onLeaveApplication(IMInterstitial ad) {
            onAdClicked(getZone(ad));
        }

        @Override
        public void onShowInterstitialScreen(IMInterstitial ad) {
            onAdShown(getZone(ad));
        }
    }

    @Override
    public void init(Activity activity) {
        // The first app id is the main one; an empty appIds array throws
        // ArrayIndexOutOfBoundsException here.
        String appId = this.getAppIds()[0];
        InMobi.initialize(activity, appId);
        for (Zone zone : getZones()) {
            // Built with the current activity from BellaDexPrivate, not with the activity passed to
            // init.
            IMInterstitial interstitial = new IMInterstitial(
                    BellaDexPrivate.getCurrentActivity(),
                    zone.getZoneId());
            interstitial.setIMInterstitialListener(new AdInterstitialListener());
            // Non-rewarded zones get no incentivised listener, so they never report a reward.
            if (zone.getZoneList().isRewarded()) {
                interstitial.setIMIncentivisedListener(new IncentivizedInterstitialListener());
            }
            // Keyed by the zone list id, the same key that getInterstitial and the base
            // getZone(int) match on.
            interstitials.put(zone.getZoneList().getId(), interstitial);
        }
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
        // InMobi ads are never closed from code, so callers are always told nothing was closed.
        return false;
    }

    @Override
    public void cacheInterstitial(Zone zone) {
        // The outcome arrives later through onInterstitialLoaded or onInterstitialFailed, not from
        // this call.
        getInterstitial(zone).loadInterstitial();
    }

    private IMInterstitial getInterstitial(Zone zone) {
        return this.interstitials.get(zone.getZoneList().getId());
    }

    @Override
    public void showInterstitial(Zone zone) {
        getInterstitial(zone).show();
    }

    @Override
    public boolean isAdCached(Zone zone) {
        IMInterstitial interstitial = getInterstitial(zone);
        // Only READY counts as cached. LOADING is reported by isAdCaching, and any other state is
        // false for both.
        if (interstitial.getState() == IMInterstitial.State.READY) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isAdCaching(Zone zone) {
        if (getInterstitial(zone).getState() == IMInterstitial.State.LOADING) {
            return true;
        }
        return false;
    }

    @Override
    public int getAdType() {
        return Constants.AD_TYPE_INTERSTITIAL;
    }


    @Override
    protected Class<?> getSdkClass() {
        return InMobi.class;
    }

    @Override
    public String extractZoneId(Network network) {
        // The network's app id doubles as the zone id.
        return network.getAppId();
    }

    /**
     * Linear search by equals over the map. A match is turned back into a Zone by its zone list
     * id; no match returns null.
     */
    private Zone getZone(IMInterstitial ad) {
        for (Map.Entry<Integer, IMInterstitial> interstitial : interstitials.entrySet()) {
            if (interstitial.getValue().equals(ad)) {
                return getZone(interstitial.getKey().intValue());
            }
        }
        return null;
    }
}
