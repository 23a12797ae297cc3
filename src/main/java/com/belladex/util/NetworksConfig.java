/*
 * Turns the server's zone JSON into ad-network adapters and ZoneLists. fromJson parses each zone's
 * id and network entries into ZoneJson records. toAdapters then builds one adapter per distinct
 * network name and drops networks whose adapter can't be built. It then hands every zone its
 * network list plus the shared adapter list, so each ZoneList links its zones to those adapters.
 * The returned Pair holds the adapters and the ZoneLists, the latter in the JSON's zone order.
 */
package com.belladex.util;

import android.os.Build;
import android.util.Pair;

import com.belladex.androidsdk.adapters.AdColonyAdapter;
import com.belladex.androidsdk.adapters.AdmobAdapter;
import com.belladex.androidsdk.adapters.AppLovinAdapter;
import com.belladex.androidsdk.adapters.ChartboostAdapter;
import com.belladex.androidsdk.adapters.InMobiAdapter;
import com.belladex.androidsdk.adapters.NetworkAdapter;
import com.belladex.androidsdk.adapters.PrivateDelegate;
import com.belladex.androidsdk.adapters.RevmobAdapter;
import com.belladex.androidsdk.adapters.StartappAdapter;
import com.belladex.androidsdk.adapters.VungleAdapter;
import com.belladex.sdk.BellaDexRewardedDelegate;
import com.belladex.zones.ZoneList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworksConfig {
    private List<ZoneJson> zonesJson;

    /**
     * One parsed zone: its BellaDex zone id and its network entries in array order, duplicate
     * names included.
     */
    private static class ZoneJson {
        public int id;
        public List<Network> networks;
    }

    public NetworksConfig(List<ZoneJson> zonesJson) {
        this.zonesJson = zonesJson;
    }

    //first is list of adapters, second is list of ZoneLists, ready for display ads
    public Pair<List<NetworkAdapter>, List<ZoneList>> toAdapters(PrivateDelegate delegate, BellaDexRewardedDelegate rewardedDelegate) {
        // Keyed by network name. With zones [1: chartboost appid A, admob] and [2: chartboost
        // appid B], the chartboost entry holds A's Network, so only A's appId and appKey reach the
        // adapter.
        Map<String, Network> uniqueNetworksForAdapter = new HashMap<String, Network>();
        List<ZoneList> zones = new ArrayList<ZoneList>();

        //go through all zones and keep the first network found for each network name
        for (ZoneJson zj : zonesJson)
            for (Network n : zj.networks)
                //if not contains this key, add it, otherwise ignore
                if (!uniqueNetworksForAdapter.containsKey(n.getName()))
                    uniqueNetworksForAdapter.put(n.getName(), n);

        //now create adapters (only creating a single one per network)
        List<NetworkAdapter> adapters = new ArrayList<NetworkAdapter>();
        // Adapters come out in the map's iteration order, not JSON order. ZoneList walks networks
        // first and sorts its zones by priority, so this order doesn't decide which ad is tried
        // first.
        for (Network net : uniqueNetworksForAdapter.values()) {
            NetworkAdapter adapter = networkToAdapter(net,delegate, rewardedDelegate);
            //only add if adapter is successfully created
            if(adapter != null && !isInMobiUnityLolipop(adapter)) {
                // A null adapter (unknown name or missing library) or the skipped InMobi case
                // leaves that network with no adapter, so no ZoneList creates a zone for it.
                adapters.add(adapter);
                Logger.logPrivate("CREATED ADAPTER: " + net.getName());
            }
        }

        //now create zones(for the ZoneList to use), that reference the adapters above.
        for (ZoneJson zj : zonesJson) {
            // Every zone gets its full network list, but ZoneList builds zones only for networks
            // whose name matches an adapter here, and each such zone shares that single adapter.
            ZoneList zl = new ZoneList(zj.id,zj.networks, delegate, adapters);
            zones.add(zl);
        }
        return new Pair<List<NetworkAdapter>, List<ZoneList>>(adapters,zones);
    }

    //the InMobi adapter is skipped when running under Unity on Lollipop (Android 5) and newer
    private boolean isInMobiUnityLolipop(NetworkAdapter adapter) {
        if(adapter.getNetName().equals("inmobi") && BellaDexPrivate.getEngine().equals("unity") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        else
            return false;
    }

    private NetworkAdapter networkToAdapter(Network network, PrivateDelegate delegate, BellaDexRewardedDelegate rewardedDelegate) {
        String netName = network.getName();
        try {
            // Names are compared case-sensitively, so "Chartboost" returns null like any unlisted
            // name; each branch passes only the credentials that network's constructor takes.
            if (netName.equals("chartboost"))
                return new ChartboostAdapter(network, delegate, rewardedDelegate, network.getAppId(), network.getAppKey());
            else if (netName.equals("admob"))
                return new AdmobAdapter(network, delegate, rewardedDelegate);
            else if (netName.equals("applovin"))
                return new AppLovinAdapter(network, delegate, rewardedDelegate, network.getAppKey());
            else if (netName.equals("adcolony"))
                return new AdColonyAdapter(network, delegate, rewardedDelegate, network.getAppId());
            else if (netName.equals("inmobi"))
                return new InMobiAdapter(network, delegate, rewardedDelegate, network.getAppId());
            else if (netName.equals("vungle"))
                return new VungleAdapter(network, delegate, rewardedDelegate, network.getAppId());
            else if (netName.equals("revmob"))
                return new RevmobAdapter(network, delegate, rewardedDelegate, network.getAppId());
            else if (netName.equals("startapp"))
                return new StartappAdapter(network, delegate, rewardedDelegate, network.getAppId(), network.getAppKey());
        }
        catch (NoClassDefFoundError e) {
            // NoClassDefFoundError is raised when a constructor touches a network library absent
            // at runtime; catching it turns that into a log line and a null adapter instead of a
            // crash.
            Logger.logPublic("Unable to load " + netName + " adapter. Make sure you included the required libraries for this network.");
        }
        //unknown network or unable to load adapter
        return null;
    }

    /**
     * A JSONException anywhere stops parsing but keeps the zones finished before it, so a bad root
     * or a missing "source" or "zones" yields an empty config rather than null.
     */
    public static NetworksConfig fromJson(String json) {
        int source = 0;
        List<ZoneJson> zoneList = new ArrayList<ZoneJson>();
        List<Network> networks = null;
        JSONArray zones = null;
        String networksFieldName = null;
        try {
            JSONObject root = new JSONObject(json);

            source = root.getInt("source");
            zones = root.getJSONArray("zones");

            // Source 0 reads "networks", and any other value reads "belladexNetworks". The same
            // source is also stored on every Network.
            networksFieldName = source == 0 ? "networks" : "belladexNetworks";

            for (int i = 0; i < zones.length(); i++) {
                JSONObject zone = zones.getJSONObject(i);
                int zoneId = zone.getInt("id");

                // One bad network entry throws out of extractNetworks and ends the loop, dropping
                // this zone and every later one.
                networks = extractNetworks(zone, source, networksFieldName);

                ZoneJson zoneJs = new ZoneJson();
                zoneJs.id = zoneId;
                zoneJs.networks = networks;
                zoneList.add(zoneJs);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new NetworksConfig(zoneList);
    }

    private static List<Network> extractNetworks(JSONObject root, int source, String networksField) throws JSONException
    {
        List<Network> networks = new ArrayList<Network>();
        // Each entry needs name, appid, appkey and priority; getString and getInt throw
        // JSONException when one is missing, which fromJson's catch handles.
        JSONArray networksArray = root.getJSONArray(networksField);

        for (int i = 0; i < networksArray.length(); i++) {
            JSONObject curr = networksArray.getJSONObject(i);
            String name = curr.getString("name");
            String appId = curr.getString("appid");
            String appKey = curr.getString("appkey");
            int priority = curr.getInt("priority");
            networks.add(new Network(name, appId, appKey, priority, source));
        }

        return networks;
    }
}
