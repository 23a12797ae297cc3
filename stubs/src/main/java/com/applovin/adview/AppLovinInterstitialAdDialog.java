/* Stand-in for the AppLovin SDK's AppLovinInterstitialAdDialog interface: a plain replacement that lets the BellaDex adapter run; not the real SDK. */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

public interface AppLovinInterstitialAdDialog {
    void setAdClickListener(AppLovinAdClickListener listener);

    void setAdDisplayListener(AppLovinAdDisplayListener listener);

    void setAdLoadListener(AppLovinAdLoadListener listener);

    void showAndRender(AppLovinAd ad);

    boolean isShowing();

    void dismiss();
}
