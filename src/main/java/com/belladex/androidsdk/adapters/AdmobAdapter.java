/*
 * Connects Google Mobile Ads interstitials to NetworkAdapter, with one InterstitialAd per zone
 * keyed by zone-list id. init builds each ad with a listener bound to its zone, so callbacks need
 * no lookup. cacheInterstitial issues a load and sets isZoneLoading, which the listener clears on
 * load or failure. isAdCaching combines that flag with the ad's own loaded state. isAdCached reads
 * the loaded state on the UI thread and blocks its caller until the answer is ready. Rewarded
 * zones are served as ordinary interstitials and are credited when the ad opens.
 */
package com.belladex.androidsdk.adapters;

import android.app.Activity;

import com.belladex.sdk.BellaDexRewardedDelegate;
import com.belladex.util.BellaDexPrivate;
import com.belladex.util.Constants;
import com.belladex.util.Network;
import com.belladex.zones.Zone;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class AdmobAdapter extends NetworkAdapter {
    public AdmobAdapter(Network network, PrivateDelegate delegate, BellaDexRewardedDelegate rewardedDelegate, String... appIds) throws NoClassDefFoundError {
        super(network, delegate, rewardedDelegate, appIds);
    }

    /**
     * Built once in init. Cache, show and isAdCached look ads up here by zone-list id, so only
     * zones present at init have an entry.
     */
    Map<Integer, InterstitialAd> interstitials = new HashMap<>();
    /**
     * True from a load request until the listener reports its outcome; showing an ad also clears
     * it.
     */
    Map<Integer, Boolean> isZoneLoading = new HashMap<>();

    @Override
    public void init(Activity activity) {

        for (final Zone zone : getZones()) {
            InterstitialAd interstitial = new InterstitialAd(activity);

            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    isZoneLoading.put(zone.getZoneList().getId(), false);
                    // Clearing the flag stops isAdCaching from reporting a load in progress; the
                    // SDK error code is passed through.
                    onAdLoadFailed(zone, errorCode);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing is reported as a skip however long the ad was viewed.
                    onAdSkipped(zone);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    // Leaving the app from the ad is counted as a click.
                    onAdClicked(zone);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    onAdShown(zone);
                    // The reward is granted as soon as a rewarded zone's ad opens, with no amount
                    // and no completion check.
                    if (zone.getZoneList().isRewarded()) {
                        onRewardEarned();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    isZoneLoading.put(zone.getZoneList().getId(), false);
                    // Qualified so it calls the adapter's onAdLoaded rather than the listener's
                    // own method of the same name.
                    AdmobAdapter.this.onAdLoaded(zone);
                }
            });
            // The zone id serves directly as the ad unit id.
            interstitial.setAdUnitId(zone.getZoneId());

            interstitials.put(zone.getZoneList().getId(), interstitial);
            isZoneLoading.put(zone.getZoneList().getId(), false);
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
        return false;
    }

    @Override
    public void cacheInterstitial(Zone zone) {

        AdRequest.Builder builder = new AdRequest.Builder();

        // Test devices are registered only when test mode is on.
        if (BellaDexPrivate.isTestModeEnabled()) {
            for (String testDeviceId : BellaDexPrivate.getTestDevices()) {
                builder.addTestDevice(testDeviceId);
            }
        }

        AdRequest adRequest = builder.build();

        interstitials.get(zone.getZoneList().getId()).loadAd(adRequest);
        // Marked as loading once the request is issued. onAdLoaded or onAdFailedToLoad clears the
        // flag.
        isZoneLoading.put(zone.getZoneList().getId(), true);

    }

    @Override
    public void showInterstitial(Zone zone) {
        interstitials.get(zone.getZoneList().getId()).show();
        isZoneLoading.put(zone.getZoneList().getId(), false);
    }

    @Override
    public boolean isAdCached(final Zone zone) {


        // isLoaded is queried on the UI thread through a FutureTask, and get() then blocks until
        // that task has run. If the caller is already on the UI thread, runOnUiThread runs the
        // task at once, so get() returns without waiting.
        FutureTask<Boolean> futureResult = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                return interstitials.get(zone.getZoneList().getId()).isLoaded();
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



    @Override
    public boolean isAdCaching(Zone zone) {

        // Example: right after loadAd the flag is true and isLoaded is false, so this returns
        // true. Once the ad is loaded it returns false, even before the listener clears the flag.
        if (!isAdCached(zone) && Boolean.TRUE.equals(isZoneLoading.get(zone.getZoneList().getId()))) {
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
        return InterstitialAd.class;
    }

    @Override
    public String extractZoneId(Network n) {
        // The zone id comes from the network's app id.
        return n.getAppId();
    }
}
