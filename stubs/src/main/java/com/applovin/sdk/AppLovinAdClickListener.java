/* Stand-in for the AppLovin SDK's AppLovinAdClickListener interface: a plain replacement that lets the BellaDex adapter run; not the real SDK. */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
