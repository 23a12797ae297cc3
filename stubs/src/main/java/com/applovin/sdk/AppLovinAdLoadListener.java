/* Stand-in for the AppLovin SDK's AppLovinAdLoadListener interface: a plain replacement that lets the BellaDex adapter run; not the real SDK. */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
