/*
 * Gives PrivateDelegate a do-nothing BellaDexDelegate to wrap, so ad events have a target before
 * the app supplies its own.
 */
package com.belladex.util;

import com.belladex.sdk.BellaDexDelegate;

public class EmptyDelegate implements BellaDexDelegate {

    @Override
    public void onAdShown(int zoneId) {

    }

    @Override
    public void onAdSkipped(int zoneId) {

    }

    @Override
    public void onAdClicked(int zoneId) {

    }

    @Override
    public void onAdFailToShow(int zoneId) {

    }

    @Override
    public void onAdCached(int zoneId) {

    }
}
