/* Stand-in for Google Play services' AdvertisingIdClient: a plain replacement that lets the BellaDex SDK run; not the real SDK. */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    private static final String ID = UUID.randomUUID().toString();

    private AdvertisingIdClient() {
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        return new Info();
    }

    public static final class Info {
        private Info() {
        }

        public String getId() {
            return ID;
        }
    }
}
