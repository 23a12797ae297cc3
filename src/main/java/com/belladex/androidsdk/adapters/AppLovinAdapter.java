/*
 * Connects AppLovin to NetworkAdapter using one interstitial slot and one rewarded ad shared by
 * all zones. Interstitials are fetched through the ad service with this adapter as load listener.
 * The received ad is held in cachedAd, and every non-rewarded zone is told that it loaded or
 * failed. Rewarded ads go through a single AppLovinIncentivizedInterstitial whose preload outcome
 * is broadcast to every rewarded zone. init must run first, because it creates the SDK instance
 * and the rewarded ad that the other methods use. Each show builds fresh listeners bound to the
 * requested zone.
 */
package com.belladex.androidsdk.adapters;

import android.app.Activity;

import com.belladex.sdk.BellaDexRewardedDelegate;
import com.belladex.util.BellaDexPrivate;
import com.belladex.util.Constants;
import com.belladex.util.Network;
import com.belladex.zones.Zone;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.Map;

public class AppLovinAdapter extends NetworkAdapter implements AppLovinAdLoadListener {
    private AppLovinSdk sdkInstance;
    /**
     * The single fetched interstitial, shared by every zone; showing any zone consumes it.
     */
    private AppLovinAd cachedAd;
    /**
     * True between loadNextAd and either load callback.
     */
    private boolean isCaching;
    /**
     * Dialog of the last interstitial shown, kept so the next show can dismiss it if it is still
     * on screen.
     */
    private AppLovinInterstitialAdDialog adDialog;
    /**
     * True between a rewarded preload and its outcome.
     */
    private boolean isRewardedCaching;
    private AppLovinIncentivizedInterstitial rewardedAd;

    public AppLovinAdapter(Network network, PrivateDelegate delegate, BellaDexRewardedDelegate rewardedDelegate, String... appIds) throws NoClassDefFoundError {
        super(network, delegate, rewardedDelegate, appIds);
    }

    @Override
    public void init(Activity activity) {
        AppLovinSdkSettings appLovinSdkSettings = new AppLovinSdkSettings();
        // The first app id is used as the SDK key.
        String appKey = getAppIds()[0];
        sdkInstance = AppLovinSdk.getInstance(appKey, appLovinSdkSettings, activity);
        sdkInstance.initializeSdk();
        rewardedAd = AppLovinIncentivizedInterstitial.create(sdkInstance);
        // The server-side callback user id from the rewarded config is attached to the rewarded
        // ad.
        rewardedAd.setUserIdentifier(BellaDexPrivate.getRewardedConfig().getServerSideCallbackUserId());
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
        // The zone is ignored: one request fills the single slot for all non-rewarded zones.
        isCaching = true;
        sdkInstance.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, this);
    }

    @Override
    public void cacheRewarded(Zone zone) {
        isRewardedCaching = true;
        // The zone is ignored here too; the preload outcome is broadcast to every rewarded zone.
        rewardedAd.preload(new AppLovinAdLoadListener() {
            @Override
            public void failedToReceiveAd(int errorCode) {
                isRewardedCaching = false;

                for (Zone z : getZones()) {
                    if (z.getZoneList().isRewarded()) {
                        onAdLoadFailed(z, errorCode);
                    }
                }

            }

            @Override
            public void adReceived(AppLovinAd ad) {
                isRewardedCaching = false;

                for (Zone z : getZones()) {
                    if (z.getZoneList().isRewarded()) {
                        onAdLoaded(z);
                    }
                }
            }
        });
    }

    @Override
    public void showInterstitial(final Zone zone) {

        if (adDialog!=null && adDialog.isShowing()) {
            adDialog.dismiss();
        }

        // A new dialog is built for each show so its click and display listeners report this zone.
        adDialog = initAdDialog(BellaDexPrivate.getCurrentActivity(), zone);

        adDialog.showAndRender(cachedAd);

        // Clearing the slot makes isAdCached false until the next adReceived.
        cachedAd = null;
    }

    @Override
    public void showRewarded(final Zone zone) {

                rewardedAd.show(BellaDexPrivate.getCurrentActivity(), new AppLovinAdRewardListener() {
                    @Override
                    public void userRewardVerified(AppLovinAd appLovinAd, Map map) {

                        // The amount arrives as a decimal string and is truncated, so "12.0"
                        // becomes 12 and "7.9" becomes 7.
                        int amount = Double.valueOf((String) map.get("amount")).intValue();

                        // Only verified rewards are credited; over-quota, rejected,
                        // failed-validation and declined outcomes do nothing.
                        onRewardEarned(amount);
                    }

                    @Override
                    public void userOverQuota(AppLovinAd appLovinAd, Map map) {

                    }

                    @Override
                    public void userRewardRejected(AppLovinAd appLovinAd, Map map) {

                    }

                    @Override
                    public void validationRequestFailed(AppLovinAd appLovinAd, int i) {

                    }

                    @Override
                    public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                    }
                }, new AppLovinAdVideoPlaybackListener() {
                    @Override
                    public void videoPlaybackBegan(AppLovinAd appLovinAd) {

                    }

                    @Override
                    public void videoPlaybackEnded(AppLovinAd appLovinAd, double fractionWatched, boolean userWatchedTheFullVideoUntilEnd) {

                    }
                }, new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd appLovinAd) {
                        // Display is reported as shown; hiding the rewarded ad reports nothing,
                        // unlike the interstitial dialog.
                        onAdShown(zone);
                    }

                    @Override
                    public void adHidden(AppLovinAd appLovinAd) {

                    }
                }, new AppLovinAdClickListener() {
                    @Override
                    public void adClicked(AppLovinAd ad) {
                        onAdClicked(zone);
                    }


                });
    }


    @Override
    public boolean isRewardedCached(Zone zone) {
        // Readiness comes from the SDK itself, not from the isRewardedCaching flag.
        return rewardedAd.isAdReadyToDisplay();
    }

    @Override
    public boolean isRewardedCaching(Zone zone) {
        return isRewardedCaching;
    }

    @Override
    public boolean isAdCached(Zone zone) {
        // An interstitial counts as cached exactly while the slot holds an ad.
        if (cachedAd != null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isAdCaching(Zone zone) {
        return isCaching;
    }

    private AppLovinInterstitialAdDialog initAdDialog(Activity activity, final Zone zone) {
        AppLovinInterstitialAdDialog adDialog = AppLovinInterstitialAd.create(sdkInstance, activity);

        adDialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                onAdClicked(zone);
            }
        });
        adDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                onAdShown(zone);
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                onAdSkipped(zone);
            }
        });
        // Any load the dialog reports goes to this adapter's own handlers, which fill the same
        // cachedAd slot.
        adDialog.setAdLoadListener(this);

        return adDialog;

    }

    @Override
    public int getAdType() {
        return Constants.AD_TYPE_INTERSTITIAL;
    }

    @Override
    public String extractZoneId(Network n) {
        // No zone id is taken from the network.
        return null;
    }

    @Override
    protected Class<?> getSdkClass() {
        return AppLovinSdk.class;
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        // On failure the flag is cleared and the error is broadcast to every non-rewarded zone.
        isCaching = false;
        for (Zone z : getZones()) {
            if (!z.getZoneList().isRewarded()) {
                onAdLoadFailed(z, errorCode);
            }
        }
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        // The ad is stored before zones are notified, so a listener that calls isAdCached already
        // sees true.
        cachedAd = ad;
        isCaching = false;
        for (Zone z : getZones()) {
            if (!z.getZoneList().isRewarded()) {
                onAdLoaded(z);
            }
        }
    }
}
