/*
 * Zone for every non-rewarded zone id; it keeps the base class's interstitial calls to the adapter
 * unchanged.
 */
package com.belladex.zones;

import com.belladex.androidsdk.adapters.NetworkAdapter;
import com.belladex.androidsdk.adapters.PrivateDelegate;
import com.belladex.util.Network;

public class RegularZone extends Zone{

    public RegularZone(ZoneList zoneList, NetworkAdapter adapter, Network n, PrivateDelegate delegate) {
        super(zoneList, adapter, n, delegate);
    }
}
