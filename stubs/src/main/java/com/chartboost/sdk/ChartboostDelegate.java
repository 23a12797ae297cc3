/* Stand-in for the Chartboost SDK's ChartboostDelegate class: a plain replacement that lets the BellaDex adapter run; not the real SDK. */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Holds only some of Chartboost's delegate callbacks; the real class has more, such as
 * shouldDisplayRewardedVideo, which by default returns true.
 */
public class ChartboostDelegate {
    public boolean shouldDisplayInterstitial(String location) {
        return true;
    }

    public void didCacheInterstitial(String location) {
    }

    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
    }

    public void didDisplayInterstitial(String location) {
    }

    public void didClickInterstitial(String location) {
    }

    public void didCloseInterstitial(String location) {
    }

    public void didCacheRewardedVideo(String location) {
    }

    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
    }

    public void didDisplayRewardedVideo(String location) {
    }

    public void didClickRewardedVideo(String location) {
    }

    public void didCompleteRewardedVideo(String location, int reward) {
    }

    public void didDismissRewardedVideo(String location) {
    }

    public void didCloseRewardedVideo(String location) {
    }
}
