/*
 * Wraps a ZoneList so that callers can ask it to show its highest-priority interstitial. The
 * ZoneList's boolean result is returned unchanged.
 */
package com.belladex.androidsdk.requests;

import com.belladex.androidsdk.adapters.PrivateDelegate;
import com.belladex.zones.ZoneList;

public class ShowInterstitialTask {
    private ZoneList zone;
    public ShowInterstitialTask(ZoneList zone, RequestCallback<Boolean> callback, PrivateDelegate delegate) {
        this.zone = zone;
    }

    public boolean showPrioritizedInterstitial() {
        return zone.showPrioritizedInterstitial();
    }
}
