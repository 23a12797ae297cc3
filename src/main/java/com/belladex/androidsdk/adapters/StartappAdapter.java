package com.belladex.androidsdk.adapters;

import android.app.Activity;

import com.belladex.sdk.BellaDexRewardedDelegate;
import com.belladex.util.Constants;
import com.belladex.util.Network;
import com.belladex.zones.Zone;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class StartappAdapter extends NetworkAdapter {
    private StartAppAd startAppAd;
    /**
     * NetworkAdapter constructor called in the BellaDex initialization flow.
     *
     * @param network  Object storing network config.
     * @param delegate Class defined in the BellaDex SDK to deliver ad callbacks to.
     * @param appIds   Developer id and app id for the StartApp SDK.
     * @throws NoClassDefFoundError Connected network SDK's classes cannot be loaded.
     */
    public StartappAdapter(Network network, PrivateDelegate delegate, BellaDexRewardedDelegate rewardedDelegate, String... appIds) throws NoClassDefFoundError {
        super(network, delegate, rewardedDelegate, appIds);
        
    }

    @Override
    public void init(Activity activity) {
        String devId = getAppIds()[0];
        String appId = getAppIds()[1];
        StartAppSDK.init(activity, devId, appId, false);
        startAppAd = new StartAppAd(activity);
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        startAppAd.onResume();
    }

    @Override
    public void onPause(Activity activity) {
        startAppAd.onPause();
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

    /**
     * Start downloading interstitial from below network.
     */
    @Override
    public void cacheInterstitial(final Zone zone) {
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.Ad ad) {
                onAdLoaded(zone);
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.Ad ad) {
                onAdLoadFailed(zone, ad.getErrorMessage());
            }
        });
    }

    /**
     * Show interstitial from below network zone.
     */
    @Override
    public void showInterstitial(final Zone zone) {
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(com.startapp.android.publish.Ad ad) {
                onAdSkipped(zone);
                cacheInterstitial(zone);
            }

            @Override
            public void adDisplayed(com.startapp.android.publish.Ad ad) {
                onAdShown(zone);
            }

            @Override
            public void adClicked(com.startapp.android.publish.Ad ad) {
                onAdClicked(zone);
            }
        });
    }

    /**
     * Check if interstitial has been downloaded from below network zone.
     */
    @Override
    public boolean isAdCached(Zone zone) {
        return startAppAd.isReady();
    }

    /**
     * Check if the ad is currently downloading.
     */
    @Override
    public boolean isAdCaching(Zone zone) {
        if(startAppAd.getState() == com.startapp.android.publish.Ad.AdState.PROCESSING){
            return true;
        }
        return false;
    }

    @Override
    public int getAdType() {
        return Constants.AD_TYPE_INTERSTITIAL;
    }

    /**
     * @return Connected network SDK class.
     */
    @Override
    protected Class<?> getSdkClass() {
        return StartAppSDK.class;
    }

    /**
     * Extract the unique zone id from below network object.
     *
     * @return String network zone id.
     */
    @Override
    public String extractZoneId(Network network) {
        return null;
    }
}
