/*
 * Gives an app one place to start a session, forward activity lifecycle callbacks, and show or
 * check the two ad zones. Interstitials and rewarded video use the same show path and differ only
 * in the zone number passed along. Rewarded-video settings are written into the single
 * BellaDexRewardedConfig object held by BellaDexPrivate. Calls made before startup finishes are
 * queued or answered false by BellaDexPrivate, not here.
 */
package com.belladex.sdk;

import android.app.Activity;

import com.belladex.util.BellaDexPrivate;

import java.util.Arrays;

/**
 * Public static facade. Every call forwards to BellaDexPrivate, so any state lives there.
 */
public class BellaDex {
    /**
     * Zone ids are matched against ZoneList.getId() from the server config. A zone missing from
     * the config is never ready, and showing it sends only the request event.
     */
    public static final int INTERSTITIAL_ZONE = 0;
    public static final int REWARDED_VIDEO_ZONE = 1;

    // REGULAR METHODS

    public static void startSession(Activity activity, String appId) {
        BellaDexPrivate.startSession(activity, appId);
    }

    public static void setEngine(String engine) {
        BellaDexPrivate.setEngine(engine);
    }

    public static void setDelegate(BellaDexDelegate userDelegate) {
        BellaDexPrivate.setDelegate(userDelegate);
    }

    /**
     * The varargs array becomes a fixed-size list view. Passing no devices gives an empty list,
     * not null.
     */
    public static void setTestMode(boolean testModeEnabled, String... testDevices) {
        BellaDexPrivate.setTestMode(testModeEnabled, Arrays.asList(testDevices));
    }

    public static void onCreate(Activity activity) {
        BellaDexPrivate.onCreate(activity);
    }

    public static void onStart(Activity activity) {
        BellaDexPrivate.onStart(activity);
    }

    public static void onResume(Activity activity) {
        BellaDexPrivate.onResume(activity);
    }

    public static void onPause(Activity activity) {
        BellaDexPrivate.onPause(activity);
    }

    public static void onStop(Activity activity) {
        BellaDexPrivate.onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        BellaDexPrivate.onDestroy(activity);
    }

    public static boolean closeAd() {
       return BellaDexPrivate.closeAd();
    }

    // INTERSTITIALS

    public static void showInterstitial(Activity activity) {
        BellaDexPrivate.showInterstitial(activity, INTERSTITIAL_ZONE);
    }

    public static boolean isInterstitialReadyToShow() {
        return BellaDexPrivate.isAdReadyToShow(INTERSTITIAL_ZONE);
    }

    // REWARDED VIDEO

    public static void showRewardedVideo(Activity activity) {
        // Rewarded video goes through showInterstitial too, and only the zone id changes.
        BellaDexPrivate.showInterstitial(activity, REWARDED_VIDEO_ZONE);
    }

    public static boolean isRewardedVideoReadyToShow() {
        return BellaDexPrivate.isAdReadyToShow(REWARDED_VIDEO_ZONE);
    }

    public static void setRewardedDelegate(BellaDexRewardedDelegate rewardedDelegate) {
        BellaDexPrivate.setRewardedDelegate(rewardedDelegate);
    }

    public static void setRewardedVideoAmount(int amount) {
        // Only stores the amount. Before any call the reward is 1.
        BellaDexPrivate.getRewardedConfig().setDefaultReward(amount);
    }

    public static void setUserIdentifier(String userId) {
        BellaDexPrivate.getRewardedConfig().setServerSideCallbackUserId(userId);
    }

    public static void setRewardedVideoPrePopupEnabled(boolean toShow) {
        BellaDexPrivate.getRewardedConfig().setShowPrePopup(toShow);
    }

    public static void setRewardedVideoPostPopupEnabled(boolean toShow) {
        BellaDexPrivate.getRewardedConfig().setShowPostPopup(toShow);
    }
}
