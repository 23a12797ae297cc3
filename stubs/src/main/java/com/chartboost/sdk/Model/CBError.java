/* Stand-in for the Chartboost SDK's CBError class: a plain replacement that lets the BellaDex adapter run; not the real SDK. */
package com.chartboost.sdk.Model;

public final class CBError {
    private CBError() {
    }

    public enum CBImpressionError {
        INTERNAL,
        INTERNET_UNAVAILABLE,
        NETWORK_FAILURE,
        NO_AD_FOUND
    }
}
