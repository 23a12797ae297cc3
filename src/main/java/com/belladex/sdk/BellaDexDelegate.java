package com.belladex.sdk;

/**
 * The app's listener for ad events. Each call names the BellaDex zone id of the ad.
 */
public interface BellaDexDelegate {
    void onAdShown(int zoneId);

    void onAdSkipped(int zoneId);

    void onAdClicked(int zoneId);

    void onAdFailToShow(int zoneId);

    void onAdCached(int zoneId);
}
