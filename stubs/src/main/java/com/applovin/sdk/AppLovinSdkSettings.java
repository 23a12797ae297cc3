/* Stand-in for the AppLovin SDK's AppLovinSdkSettings class: a plain replacement that lets the BellaDex adapter run; not the real SDK. */
package com.applovin.sdk;

public class AppLovinSdkSettings {
}
