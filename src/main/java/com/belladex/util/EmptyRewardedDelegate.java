/*
 * Default rewarded delegate that ignores earned rewards until the app calls setRewardedDelegate.
 */
package com.belladex.util;

import com.belladex.sdk.BellaDexRewardedDelegate;

public class EmptyRewardedDelegate implements BellaDexRewardedDelegate {

    @Override
    public void onRewardEarned(int reward) {

    }
}
