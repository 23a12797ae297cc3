/*
 * Tests NetworksConfig.fromJson and toAdapters, and how ZoneList chooses among a zone's networks,
 * without the BellaDex facade. build parses a config, creates the adapters with a recording
 * PrivateDelegate, and inits each one on the activity from reset. The delegate's overrides add the
 * network name to loaded, failed or shown and then pass the event on. show() checks ZoneList's
 * return value against those records. Tests cover which adapters are built and with which source,
 * priority groups and rotation, the fail limit, many chartboost zones, zones registered after
 * init, the engine rule for inmobi, and parsing that stops at a bad entry.
 */
package com.belladex.zones;

import android.app.Activity;
import android.util.Pair;

import com.belladex.androidsdk.adapters.NetworkAdapter;
import com.belladex.androidsdk.adapters.PrivateDelegate;
import com.belladex.sdk.BellaDex;
import com.belladex.util.EmptyDelegate;
import com.belladex.util.EmptyRewardedDelegate;
import com.belladex.util.Network;
import com.belladex.util.NetworksConfig;
import com.belladex.util.SdkHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/**
 * Configs parsed by NetworksConfig, and ZoneList's rules for which network shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoneListTest {
    private Activity activity;
    private final List<String> shown = new ArrayList<>();
    private final List<String> loaded = new ArrayList<>();
    private final List<String> failed = new ArrayList<>();
    /**
     * Wraps an empty app delegate, so the SDK's own handling still runs while the lists record
     * which network each event came from.
     */
    private final PrivateDelegate delegate = new PrivateDelegate(new EmptyDelegate()) {
        @Override
        public synchronized void onAdLoaded(Zone zone) {
            loaded.add(zone.getNetName());
            super.onAdLoaded(zone);
        }

        @Override
        public void onAdLoadFailed(Zone zone) {
            failed.add(zone.getNetName());
            super.onAdLoadFailed(zone);
        }

        @Override
        public void onAdShown(Zone zone) {
            shown.add(zone.getNetName());
            super.onAdShown(zone);
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = SdkHarness.reset();
    }

    /**
     * Only ' is turned into "; unlike SdkHarness.app, APP is not replaced. first holds the
     * adapters and second the ZoneLists.
     */
    private Pair<List<NetworkAdapter>, List<ZoneList>> build(String json) {
        Pair<List<NetworkAdapter>, List<ZoneList>> built = NetworksConfig.fromJson(json.replace('\'', '"'))
                .toAdapters(delegate, new EmptyRewardedDelegate());
        for (NetworkAdapter adapter : built.first) {
            adapter.init(activity);
        }
        return built;
    }

    private static List<String> names(List<NetworkAdapter> adapters) {
        List<String> names = new ArrayList<>();
        for (NetworkAdapter adapter : adapters) {
            names.add(adapter.getNetName());
        }
        // Sorted so the checks don't depend on the order in which adapters are built.
        names.sort(null);
        return names;
    }

    /**
     * Returns the network that showed, or null. The 100 ms idle lets onAdShown arrive, and the
     * assert ties showPrioritizedInterstitial's boolean to whether shown grew.
     */
    private String show(ZoneList zoneList) {
        int before = shown.size();
        boolean adShown = zoneList.showPrioritizedInterstitial();
        SdkHarness.idleFor(100);
        assertEquals(adShown, shown.size() > before);
        return adShown ? shown.get(before) : null;
    }

    @Test
    public void configBuildsOneAdapterPerNetworkAndShowsByPriorityGroupWithRotation() {
        // With source 1, zone 0's belladexNetworks list is used and applovin under networks is not
        // built. nosuchnetwork yields no adapter, and zone 1's chartboost entry adds no second
        // adapter.
        Pair<List<NetworkAdapter>, List<ZoneList>> built = build("{'source':1,'zones':["
                + "{'id':0,'networks':[{'name':'applovin','appid':'','appkey':'k','priority':0}],'belladexNetworks':["
                + "{'name':'chartboost','appid':'cb','appkey':'sig','priority':2},{'name':'admob','appid':'unit','appkey':'','priority':0},"
                + "{'name':'nosuchnetwork','appid':'x','appkey':'','priority':0},{'name':'startapp','appid':'dev','appkey':'app','priority':2}]},"
                + "{'id':1,'belladexNetworks':[{'name':'chartboost','appid':'cb','appkey':'sig','priority':0}]}]}");
        assertEquals(List.of("admob", "chartboost", "startapp"), names(built.first));
        for (NetworkAdapter adapter : built.first) {
            assertEquals(1, adapter.getSource());
        }
        ZoneList zoneList = built.second.get(0);
        assertEquals(List.of(0, 1), List.of(zoneList.getId(), built.second.get(1).getId()));

        zoneList.cacheAllNetworks();
        // Three loads, one each for admob, chartboost and startapp in zone 0.
        SdkHarness.waitFor(() -> loaded.size() == 3);
        // The priority 0 group first; then, in the priority 2 group, each show starts after the
        // network that showed last.
        assertEquals("admob", show(zoneList));
        assertEquals("chartboost", show(zoneList));
        assertEquals("startapp", show(zoneList));
    }

    @Test
    public void zoneOverTheFailLimitIsShownAgainOnceItLoads() {
        ZoneList zoneList = build("{'source':0,'zones':[{'id':0,'networks':["
                + "{'name':'chartboost','appid':'cb','appkey':'sig','priority':0}]}]}").second.get(0);
        // Seven shows with nothing loaded each return null and push the zone past its fail limit.
        for (int i = 0; i < 7; i++) {
            assertEquals(null, show(zoneList));
        }
        // Once the zone is cached again, it shows, so passing the limit does not block the zone
        // for good.
        zoneList.cacheAllNetworks();
        SdkHarness.waitFor(() -> loaded.size() == 1);
        assertEquals("chartboost", show(zoneList));
    }

    @Test
    public void chartboostServesMoreZonesThanItHasNamedLocations() {
        StringBuilder zones = new StringBuilder();
        // Eleven zones, ids 2 to 12, all on chartboost; each must load and show.
        for (int id = 2; id < 13; id++) {
            zones.append(id == 2 ? "" : ",").append("{'id':").append(id)
                    .append(",'networks':[{'name':'chartboost','appid':'cb','appkey':'sig','priority':0}]}");
        }
        List<ZoneList> zoneLists = build("{'source':0,'zones':[" + zones + "]}").second;
        for (ZoneList zoneList : zoneLists) {
            zoneList.cacheAllNetworks();
        }
        for (ZoneList zoneList : zoneLists) {
            SdkHarness.waitFor(zoneList::isAdLoaded);
            assertEquals("chartboost", show(zoneList));
        }
    }

    @Test
    public void zoneRegisteredAfterInitIsFoundAndItsFailedCacheIsReported() {
        List<NetworkAdapter> adapters = build("{'source':0,'zones':[{'id':0,'networks':["
                + "{'name':'admob','appid':'unit','appkey':'','priority':0},{'name':'chartboost','appid':'cb','appkey':'sig','priority':0}]}]}").first;
        // This ZoneList for zone 5 is made after the adapters were inited, and each adapter's
        // getZone(5) then returns its Zone.
        new ZoneList(5, List.of(new Network("admob", "unit", "", 0, 0), new Network("chartboost", "cb", "sig", 0, 0)), delegate, adapters);
        for (NetworkAdapter adapter : adapters) {
            Zone late = adapter.getZone(5);
            // init gave this zone no interstitial or location.
            assertFalse(late.isAdCaching());
            // registerZone maps BellaDex zone 9 to this Zone, and the lookup must return the very
            // same object.
            adapter.registerZone(9, late);
            assertSame(late, adapter.getZoneByBelladexZoneId(9));
            if (adapter.getNetName().equals("admob")) {
                // Caching admob's late zone must end in onAdLoadFailed, which reaches the
                // recording delegate.
                late.cacheInterstitialUiThread();
                SdkHarness.waitFor(() -> failed.contains("admob"));
            }
        }
    }

    @Test
    public void engineChoosesWhetherInMobiIsBuilt() {
        String config = "{'source':0,'zones':[{'id':0,'networks':[{'name':'inmobi','appid':'p','appkey':'','priority':0},"
                + "{'name':'admob','appid':'unit','appkey':'','priority':0}]}]}";
        // With the engine at native from reset, inmobi is built; under unity it is left out.
        assertEquals(List.of("admob", "inmobi"), names(build(config).first));
        BellaDex.setEngine("unity");
        assertEquals(List.of("admob"), names(build(config).first));
        try {
            // An engine name that setEngine rejects throws, and the earlier engine stays in place.
            BellaDex.setEngine("flash");
            fail();
        } catch (RuntimeException e) {
            assertEquals("unity", com.belladex.util.BellaDexPrivate.getEngine());
        }
    }

    @Test
    public void aNetworkMissingAKeyEndsParsingAndEarlierZonesStay() {
        // Zone 1's admob entry lacks appkey and priority. Parsing stops there, so zone 2 is also
        // lost even though its empty list is valid, and only zone 0 remains.
        List<ZoneList> zones = build("{'source':0,'zones':[{'id':0,'networks':[{'name':'admob','appid':'unit','appkey':'','priority':0}]},"
                + "{'id':1,'networks':[{'name':'admob','appid':'unit'}]},{'id':2,'networks':[]}]}").second;
        assertEquals(1, zones.size());
        assertEquals(0, zones.get(0).getId());
        assertFalse(zones.get(0).isRewarded());
    }
}
