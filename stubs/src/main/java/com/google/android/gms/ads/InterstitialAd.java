/* Stand-in for Google Play services' InterstitialAd: a plain replacement that lets the BellaDex adapter run; not the real SDK. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    /** AdMob's error code for a request that no ad fills. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private volatile AdListener listener = new AdListener();
    private volatile boolean loaded;
    private volatile String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        if (!request.testDevices.isEmpty()) {
            Log.i("Ads", "Test ads for devices: " + request.testDevices);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            // Every ad unit gets the same stand-in ad, except an empty one, which has none.
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                return;
            }
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdOpened());
    }
}
