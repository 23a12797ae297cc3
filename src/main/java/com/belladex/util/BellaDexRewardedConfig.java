/*
 * Holds the rewarded-video options in one mutable object: the reward amount defaults to 1, the
 * pre- and post-popup flags to false, and the server-side callback user id to null. Setters only
 * store what they are given, and nothing checks the amount, so zero or negative rewards are kept
 * as set.
 */
package com.belladex.util;

/**
 * Rewarded-video settings held by BellaDexPrivate and set through BellaDex.
 */
public class BellaDexRewardedConfig {
    private int defaultReward = 1;
    private boolean toShowPrePopup;
    private boolean toShowPostPopup;
    private String serverSideCallbackUserId;

    public void setDefaultReward(int newReward) {
        this.defaultReward = newReward;
    }

    public int getDefaultReward() {
        return defaultReward;
    }

    public void setShowPrePopup(boolean toShow) {
        this.toShowPrePopup = toShow;
    }

    public boolean toShowPrePopup() {
        return toShowPrePopup;
    }

    public boolean toShowPostPopup() {
        return this.toShowPostPopup;
    }

    public void setShowPostPopup(boolean toShow) {
        this.toShowPostPopup = toShow;
    }

    public String getServerSideCallbackUserId() {
        return serverSideCallbackUserId;
    }

    public void setServerSideCallbackUserId(String serverSideCallbackUserId) {
        this.serverSideCallbackUserId = serverSideCallbackUserId;
    }
}
