package com.belladex.sdk;

/**
 * The app's listener for rewards earned from rewarded video.
 */
public interface BellaDexRewardedDelegate {
    void onRewardEarned(int reward);
}
