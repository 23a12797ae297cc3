/* Stand-in for the Chartboost SDK's Chartboost class: a plain replacement that lets the BellaDex adapter run; not the real SDK. */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    /** The reward set for the app's rewarded videos on Chartboost's side. */
    private static final int REWARD_AMOUNT = 10;

    private static final Set<String> cachedInterstitials = Collections.synchronizedSet(new HashSet<>());
    private static final Set<String> cachedRewardedVideos = Collections.synchronizedSet(new HashSet<>());
    private static volatile ChartboostDelegate delegate = new ChartboostDelegate();
    /** The ad on screen: its location (null when none) and whether it is a rewarded video. */
    private static volatile String openLocation;
    private static volatile boolean openRewarded;

    private Chartboost() {
    }

    /**
     * Empty here, so no app ID or signature is checked or used, unlike Chartboost, which needs
     * this call to start its SDK.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /** Closes the ad on screen, if any; true when there was one. */
    public static boolean onBackPressed() {
        final String location = openLocation;
        if (location == null) {
            return false;
        }
        final boolean rewarded = openRewarded;
        openLocation = null;
        post(() -> {
            if (rewarded) {
                delegate.didCloseRewardedVideo(location);
            } else {
                delegate.didCloseInterstitial(location);
            }
        });
        return true;
    }

    public static void cacheInterstitial(String location) {
        // Caching always succeeds here, unlike Chartboost, which can call
        // didFailToLoadInterstitial instead.
        post(() -> {
            cachedInterstitials.add(location);
            delegate.didCacheInterstitial(location);
        });
    }

    public static boolean hasInterstitial(String location) {
        return cachedInterstitials.contains(location);
    }

    public static void showInterstitial(String location) {
        if (!cachedInterstitials.contains(location)) {
            post(() -> delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND));
        } else if (delegate.shouldDisplayInterstitial(location)) {
            cachedInterstitials.remove(location);
            openLocation = location;
            openRewarded = false;
            post(() -> delegate.didDisplayInterstitial(location));
        }
    }

    public static void cacheRewardedVideo(String location) {
        post(() -> {
            cachedRewardedVideos.add(location);
            delegate.didCacheRewardedVideo(location);
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return cachedRewardedVideos.contains(location);
    }

    public static void showRewardedVideo(String location) {
        if (!cachedRewardedVideos.remove(location)) {
            post(() -> delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND));
            return;
        }
        openLocation = location;
        openRewarded = true;
        // Display and completion with a fixed reward of 10 arrive in one task, with no wait for
        // the user to watch the video as in Chartboost.
        post(() -> {
            delegate.didDisplayRewardedVideo(location);
            delegate.didCompleteRewardedVideo(location, REWARD_AMOUNT);
        });
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
