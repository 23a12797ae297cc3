/* Stand-in for the InMobi SDK's IMErrorCode: a plain replacement that lets the BellaDex adapter run; not the real SDK. */
package com.inmobi.monetization;

public enum IMErrorCode {
    INTERNAL_ERROR, INVALID_REQUEST, NETWORK_ERROR, NO_FILL
}
