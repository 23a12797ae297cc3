/* Stand-in for the AppLovin SDK's AppLovinAd interface: a plain replacement that lets the BellaDex adapter run; not the real SDK. */
package com.applovin.sdk;

public interface AppLovinAd {
}
