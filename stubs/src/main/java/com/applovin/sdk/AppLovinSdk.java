/* Stand-in for the AppLovin SDK's AppLovinSdk class: a plain replacement that lets the BellaDex adapter run; not the real SDK. */
package com.applovin.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class AppLovinSdk {
    private static final Map<String, AppLovinSdk> instances = new HashMap<>();

    private final AppLovinAdService adService = new AppLovinAdService();

    private AppLovinSdk() {
    }

    /** One instance per SDK key. */
    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        return instances.computeIfAbsent(sdkKey, key -> new AppLovinSdk());
    }

    public void initializeSdk() {
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
