/* Stand-in for the InMobi SDK's InMobi: a plain replacement that lets the BellaDex adapter run; not the real SDK. */
package com.inmobi.commons;

import android.app.Activity;

public final class InMobi {
    private InMobi() {
    }

    public static void initialize(Activity activity, String appId) {
    }
}
