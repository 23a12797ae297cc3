/* Stand-in for the AppLovin SDK's AppLovinAdSize class: a plain replacement that lets the BellaDex adapter run; not the real SDK. */
package com.applovin.sdk;

public final class AppLovinAdSize {
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();

    private AppLovinAdSize() {
    }
}
