/* Stand-in for the AppLovin SDK's AppLovinIncentivizedInterstitial class: a plain replacement that lets the BellaDex adapter run; not the real SDK. */
package com.applovin.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class AppLovinIncentivizedInterstitial {
    /** The reward set for the app's rewarded videos on AppLovin's side. */
    private static final int REWARD_AMOUNT = 10;

    private volatile String userIdentifier;
    /** The preloaded ad, or null. */
    private volatile AppLovinAd readyAd;

    private AppLovinIncentivizedInterstitial() {
    }

    public static AppLovinIncentivizedInterstitial create(AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    /**
     * Preloading always succeeds here with a blank ad and never calls failedToReceiveAd, unlike
     * AppLovin, which can report a failed load.
     */
    public void preload(AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AppLovinAd ad = new AppLovinAd() {
            };
            readyAd = ad;
            listener.adReceived(ad);
        });
    }

    public boolean isAdReadyToDisplay() {
        return readyAd != null;
    }

    public void show(Activity activity, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        final AppLovinAd ad = readyAd;
        if (ad == null) {
            return;
        }
        readyAd = null;
        final Map<String, String> reward = new HashMap<>();
        reward.put("amount", String.valueOf((double) REWARD_AMOUNT));
        reward.put("currency", "coins");
        // All of these callbacks fire together in one main-thread task, reporting a full view and
        // a verified reward, where AppLovin plays a real video first.
        new Handler(Looper.getMainLooper()).post(() -> {
            displayListener.adDisplayed(ad);
            playbackListener.videoPlaybackBegan(ad);
            playbackListener.videoPlaybackEnded(ad, 1.0, true);
            rewardListener.userRewardVerified(ad, reward);
            displayListener.adHidden(ad);
        });
    }
}
