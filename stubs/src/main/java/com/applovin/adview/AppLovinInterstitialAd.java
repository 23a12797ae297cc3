/* Stand-in for the AppLovin SDK's AppLovinInterstitialAd class: a plain replacement that lets the BellaDex adapter run; not the real SDK. */
package com.applovin.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

public final class AppLovinInterstitialAd {
    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Activity activity) {
        return new Dialog();
    }

    private static class Dialog implements AppLovinInterstitialAdDialog {
        private volatile AppLovinAdDisplayListener displayListener;
        /** The ad on screen, or null. */
        private volatile AppLovinAd shownAd;

        @Override
        public void setAdClickListener(AppLovinAdClickListener listener) {
            // No user here to click the ad.
        }

        @Override
        public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
            displayListener = listener;
        }

        @Override
        public void setAdLoadListener(AppLovinAdLoadListener listener) {
            // This dialog only renders the ads it is given, so it never loads one.
        }

        @Override
        public void showAndRender(AppLovinAd ad) {
            if (ad == null) {
                return;
            }
            shownAd = ad;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (displayListener != null) {
                    displayListener.adDisplayed(ad);
                }
            });
        }

        @Override
        public boolean isShowing() {
            return shownAd != null;
        }

        @Override
        public void dismiss() {
            final AppLovinAd ad = shownAd;
            if (ad == null) {
                return;
            }
            shownAd = null;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (displayListener != null) {
                    displayListener.adHidden(ad);
                }
            });
        }
    }
}
