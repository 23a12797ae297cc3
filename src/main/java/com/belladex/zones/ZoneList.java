package com.belladex.zones;

import com.belladex.androidsdk.adapters.NetworkAdapter;
import com.belladex.androidsdk.adapters.PrivateDelegate;
import com.belladex.sdk.BellaDex;
import com.belladex.util.BellaDexPrivate;
import com.belladex.util.Constants;
import com.belladex.util.Network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The ads for one BellaDex zone id, with its zones grouped by priority so they are tried in turn.
 */
public class ZoneList {

    private List<Zone> zones;
    private PrivateDelegate delegate;
    private int id;

    //zones grouped by priority, ordered by increasing priority value
    private List<ArrayList<Zone>> priorityList;

    public ZoneList(int belladexZoneId, List<Network> networks, PrivateDelegate delegate, List<NetworkAdapter> adapters) {
        id = belladexZoneId;
        this.delegate = delegate;
        zones = new ArrayList<Zone>();
        // Adapters are unique per name, so each network entry gives at most one Zone. A name
        // repeated within the zone gives several Zones that share one adapter.
        for(Network n : networks)
            for (NetworkAdapter a : adapters)
                if(a.getNetName().equals(n.getName())) {
                    Zone z = null;
                    // Zone id 1 is the rewarded zone, matching isRewarded. Every other id is an
                    // interstitial zone.
                    if (id == BellaDex.REWARDED_VIDEO_ZONE)
                        z = new RewardedZone(this, a, n, delegate);
                    else
                        z = new RegularZone(this, a, n, delegate);

                    if (z != null) {
                        zones.add(z);
                        a.registerZone(id, z);
                    }
                }

        priorityList = buildPriorityList();
    }

    public int getId() {
        return id;
    }

    private List<ArrayList<Zone>> buildPriorityList()
    {
        List<ArrayList<Zone>> list = new ArrayList<ArrayList<Zone>>();

        Comparator<Zone> comparator = new Comparator<Zone>() {
            @Override
            public int compare(Zone lhs, Zone rhs) {
                return lhs.getPriority() - rhs.getPriority();
            }
        };

        //sort by increasing value, so priority 0 are first in list
        Collections.sort(zones, comparator);

        ArrayList<Zone> curr = new ArrayList<Zone>();

        for(int i = 0; i < zones.size(); i++)
        {
            Zone z = zones.get(i);
            // Worked example: sorted priorities [0,0,2,5,5] become the groups [[0,0],[2],[5,5]].
            if(curr.size() != 0 && z.getPriority() != curr.get(curr.size() - 1).getPriority()) {
                if (curr.size() > 0)
                    list.add(curr);
                curr = new ArrayList<Zone>();
                curr.add(z);
            }
            else
                curr.add(z);
        }

        if(curr.size() > 0)
            list.add(curr);

        return list;
    }

    //returns true if an ad was shown from one of the zones
    public boolean showPrioritizedInterstitial()
    {
        //if successfully showed interstitial(note: not just loaded)
        boolean adShown = false;

        // Locking keeps concurrent show calls from rotating the same groups at once.
        synchronized (priorityList) {

            // Groups are tried lowest value first. Once an ad is shown, later groups are left
            // untouched because the inner loop does not run.
            for (ArrayList<Zone> list : priorityList) {

                ArrayList<Zone> removed = new ArrayList<Zone>();

                Iterator<Zone> iterator = list.iterator();
                while(iterator.hasNext() && !adShown) {
                    final Zone curr = iterator.next();

                    adShown = attemptShow(curr);
                    // This rotates the group. In [A,B,C], if A fails and B shows, the list becomes
                    // [C,A,B], so the next call starts at C.
                    iterator.remove();
                    removed.add(curr);
                    // Reported for every zone tried, including ones skipped by the fail limit or
                    // not cached.
                    delegate.onAdShowRequest(getId(),Constants.AD_TYPE_INTERSTITIAL,curr.getNetName());
                }

                //put the tried zones back at the end of the list, keeping their order
                list.addAll(removed);
            }

            return adShown;
        }
    }

    /**
     * Returns true once the show is posted to the UI thread, not once the ad is actually on
     * screen.
     */
    private boolean attemptShow(final Zone curr) {
        // A zone over the limit returns here without calling showFailed or clearing its listener.
        if(curr.isCacheFailsLimitReached())
            return false;

        boolean adShown = false;

        if (isAdCached(curr)) {
            BellaDexPrivate.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    curr.showInterstitial();
                }
            });

            adShown = true;
        }

        if(adShown)
            curr.showSucceeded();
        else
            curr.showFailed();

        //want to clear just in case it never gets called by zone
        curr.clearOnAdLoadFailedListener();

        return adShown;
    }

    /**
     * Blocks the caller until the UI thread answers. An interruption or an exception in the check
     * gives false.
     */
    private boolean isAdCaching(final Zone curr)
    {
        //adapters are queried on the UI thread
        FutureTask<Boolean> futureResult = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return curr.isAdCaching();
            }
        });

        BellaDexPrivate.getCurrentActivity().runOnUiThread(futureResult);

        boolean isAdCaching = false;
        try {
            //this blocks till value is retrieved
            isAdCaching = futureResult.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return isAdCaching;
    }

    /**
     * Same pattern as isAdCaching. attemptShow relies on it, so a failed check counts as not
     * cached.
     */
    private boolean isAdCached(final Zone curr)
    {
        //adapters are queried on the UI thread
        FutureTask<Boolean> futureResult = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return curr.isAdCached();
            }
        });

        BellaDexPrivate.getCurrentActivity().runOnUiThread(futureResult);

        boolean isAdCached = false;
        try {
            //this blocks till value is retrieved
            isAdCached = futureResult.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return isAdCached;
    }

    public boolean isAdLoaded()
    {
        boolean isLoaded = false;
        for(Zone z : zones) {
            //check all zones; once one is loaded, a later one must not undo the result
            if(z.isAdCachedUiThread())
                isLoaded = true;
        }
        return isLoaded;
    }

    /**
     * Zones that are already cached or still loading are skipped, which avoids duplicate load
     * requests.
     */
    public void cacheAllNetworks()
    {
        for(Zone z : zones) {
            if(!z.isAdCached() && !z.isAdCaching())
                z.cacheInterstitialUiThread();
        }
    }

    public boolean isRewarded() {
        if(id == BellaDex.REWARDED_VIDEO_ZONE)
            return true;
        else
            return false;
    }

}
