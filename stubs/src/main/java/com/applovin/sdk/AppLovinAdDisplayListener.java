/* Stand-in for the AppLovin SDK's AppLovinAdDisplayListener interface: a plain replacement that lets the BellaDex adapter run; not the real SDK. */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
