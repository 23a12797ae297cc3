/*
 * Connects the Vungle video SDK to the NetworkAdapter contract and reports every ad event through
 * the base-class callbacks. init registers one SDK event listener. showInterstitial and
 * showRewarded record which zone is playing and whether the play is rewarded, then ask the SDK to
 * play. The listener reads those two fields to route each event. This class never requests a load:
 * availability comes from the SDK's playable flag, and a playable change is reported to every zone
 * at once.
 */
package com.belladex.androidsdk.adapters;

import android.app.Activity;

import com.belladex.sdk.BellaDexRewardedDelegate;
import com.belladex.util.Constants;
import com.belladex.util.Network;
import com.belladex.zones.Zone;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleAdapter extends NetworkAdapter {

    /**
     * One SDK instance is obtained when the adapter is constructed. init must run on it before
     * playAd, onResume or onPause are useful.
     */
    private final VunglePub vunglePub = VunglePub.getInstance();

    public VungleAdapter(Network network, PrivateDelegate delegate, BellaDexRewardedDelegate rewardedDelegate, String... appIds) throws NoClassDefFoundError {
        super(network, delegate, rewardedDelegate, appIds);
    }

    /**
     * Set just before each play. onVideoView grants a reward only when this is true and the view
     * completed, so a completed play started by showInterstitial earns nothing.
     */
    private boolean wasLastRewarded;
    /**
     * Zone of the most recent play. End, start and unavailable events are all attributed to it, so
     * it is null until the first show call.
     */
    private Zone shownZone;

    @Override
    public void init(Activity activity) {
        final String appId = getAppIds()[0];
        vunglePub.init(activity, appId);
        vunglePub.setEventListeners(new EventListener() {
            @Override
            public void onAdEnd(boolean wasCallToActionClicked) {
                // A call-to-action click at the end counts as a click; any other ending is
                // reported as skipped, not as a separate close event.
                if (wasCallToActionClicked) {
                    onAdClicked(shownZone);
                } else {
                    onAdSkipped(shownZone);
                }
            }

            @Override
            @Deprecated
            public void onAdStart() {
                onAdShown(shownZone);
            }

            @Override
            public void onAdUnavailable(String reason) {
                onAdLoadFailed(shownZone, reason);
            }

            @Override
            public void onAdPlayableChanged(final boolean isAdPlayable) {
                // Only becoming playable is forwarded; losing playability is not reported. Each
                // zone from getZones gets onAdLoaded because one SDK-wide ad serves all zones.
                if (isAdPlayable) {
                    for (Zone zone : getZones()) {
                        onAdLoaded(zone);
                    }
                }
            }

            @Override
            public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
                if (wasLastRewarded && isCompletedView) {
                    onRewardEarned();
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
        vunglePub.onResume();
    }

    @Override
    public void onPause(Activity activity) {
        vunglePub.onPause();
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
        // No load is started here. If nothing is playable, failure is reported at once; if an ad
        // is already playable, nothing is reported and the loaded event comes from
        // onAdPlayableChanged.
        if (!isAdCached(zone)) {
            onAdLoadFailed(zone);
        }
    }

    @Override
    public void showInterstitial(Zone zone) {
        wasLastRewarded = false;
        shownZone = zone;
        vunglePub.playAd();
    }

    @Override
    public void showRewarded(Zone zone) {
        wasLastRewarded = true;
        shownZone = zone;
        vunglePub.playAd();
    }

    @Override
    public boolean isAdCached(Zone zone) {
        // Ignores the zone and answers from the SDK-wide playable state, so all zones share one
        // answer.
        return vunglePub.isAdPlayable();
    }

    @Override
    public boolean isAdCaching(Zone zone) {
        // Always false, because loading progress is not visible to this class.
        return false;
    }

    public boolean supportsRewarded() {
        return true;
    }

    @Override
    public int getAdType() {
        return Constants.AD_TYPE_VIDEO;
    }

    @Override
    protected Class<?> getSdkClass() {
        return VunglePub.class;
    }

    @Override
    public String extractZoneId(Network network) {
        return null;
    }
}
