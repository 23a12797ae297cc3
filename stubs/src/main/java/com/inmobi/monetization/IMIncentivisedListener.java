/* Stand-in for the InMobi SDK's IMIncentivisedListener: a plain replacement that lets the BellaDex adapter run; not the real SDK. */
package com.inmobi.monetization;

import java.util.Map;

public interface IMIncentivisedListener {
    void onIncentCompleted(IMInterstitial ad, Map<Object, Object> rewards);
}
