/* Stand-in for Google Play services' InterstitialAd: a plain replacement that lets the BellaDex adapter run; not the real SDK. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private volatile AdListener listener = new AdListener();
    private volatile boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        // Every ad unit gets the same stand-in ad, so the id is not needed.
    }

    public void loadAd(AdRequest request) {
        if (!request.testDevices.isEmpty()) {
            Log.i("Ads", "Test ads for devices: " + request.testDevices);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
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
