/* Stand-in for the AppLovin SDK's AppLovinAdVideoPlaybackListener interface: a plain replacement that lets the BellaDex adapter run; not the real SDK. */
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
