/*
 * Keeps all SDK state in static fields and drives startup through a chain of callbacks: the config
 * request, then the advertising-id lookup, then network adapter setup, then the queued calls run
 * and a registration is tracked. Lifecycle and show calls are wrapped as AsyncMethod objects and
 * passed to executeAsyncMethod, which runs them at once after startup, queues them before it, and
 * drops them if startup failed. adapters and zones are set only by initNetworks, and the
 * sdkInitialized flag guards most reads of them. Later refreshes either reload the config, when
 * the server names a different source, or recache every zone.
 */
package com.belladex.util;

import android.app.Activity;
import android.util.Pair;

import com.belladex.androidsdk.adapters.NetworkAdapter;
import com.belladex.androidsdk.adapters.PrivateDelegate;
import com.belladex.androidsdk.requests.GetAdvertisingIdTask;
import com.belladex.androidsdk.requests.GetConfigRequest;
import com.belladex.androidsdk.requests.GetNetworkInfoRequest;
import com.belladex.androidsdk.requests.GetNextSourceRequest;
import com.belladex.androidsdk.requests.RequestCallback;
import com.belladex.androidsdk.requests.TrackRegisterData;
import com.belladex.androidsdk.requests.TrackRegisterRequest;
import com.belladex.sdk.BellaDexDelegate;
import com.belladex.sdk.BellaDexRewardedDelegate;
import com.belladex.zones.ZoneList;

import java.util.List;

public class BellaDexPrivate {
    static String appId;

    /**
     * volatile makes the write in the startup callback visible to any thread that later checks the
     * flag.
     */
    static volatile boolean sdkInitialized;
    /**
     * Once true, executeAsyncMethod drops new calls instead of queuing them. Nothing in this class
     * sets it back to false.
     */
    static boolean sdkFailedToInitialize;

    /**
     * Starts with a do-nothing user delegate so events have a target before the app calls
     * setDelegate. setDelegate changes the user delegate inside this same wrapper, and
     * initNetworks passes this wrapper to the adapters.
     */
    static PrivateDelegate delegate = new PrivateDelegate(new EmptyDelegate());
    /**
     * Passed to toAdapters on each initNetworks run, so a replacement reaches only adapters built
     * by later config loads.
     */
    private static BellaDexRewardedDelegate rewardedDelegate = new EmptyRewardedDelegate();
    private static BellaDexRewardedConfig rewardedConfig = new BellaDexRewardedConfig();
    private static Activity currentActivity;
    private static List<NetworkAdapter> adapters;
    private static List<ZoneList> zones;
    private static boolean isTestModeEnabled;
    private static List<String> testDevices;
    private static String engine = "native";

    static String advertisingId;
    /**
     * Set to the first adapter's source on each initNetworks run. getNextSource compares the
     * server's answer against it.
     */
    static int currentSource;
    static AsyncMethodsQueue asyncMethodQueue = new AsyncMethodsQueue();

    /**
     * Does nothing once sdkInitialized is true. appId and currentActivity are stored right away,
     * before any request returns.
     */
    public static void startSession(final Activity activity, String app_id) {
        if (!sdkInitialized) {
            appId = app_id;
            currentActivity = activity;
            final String appId = app_id;

            RequestCallback<NetworksConfig> getConfigCallback = new RequestCallback<NetworksConfig>() {
                @Override
                public void execute(final NetworksConfig networksConfig) {
                    RequestCallback<String> getAdvertisingIdCallback = new RequestCallback<String>() {
                        @Override
                        public void execute(final String advertisingId) {
                            // A null config means the config request failed. The check runs only
                            // after the advertising-id lookup, so that lookup runs even on
                            // failure. Failure makes later calls get dropped, and calls already
                            // queued are never run.
                            if (networksConfig != null) {
                                BellaDexPrivate.advertisingId = advertisingId;
                                BellaDexPrivate.initNetworks(activity, networksConfig, delegate);
                                // The flag is set after initNetworks and before the queue is
                                // drained, so queued methods find adapters and zones set. Calls
                                // made during the drain run directly instead of being queued.
                                sdkInitialized = true;
                                asyncMethodQueue.executeAll();

                                new GetNetworkInfoRequest(new RequestCallback<GetNetworkInfoRequest.ConnectionInfo>() {
                                    @Override
                                    public void execute(GetNetworkInfoRequest.ConnectionInfo info) {
                                        // Uses the activity current at this point, which a queued
                                        // call may have replaced. advertisingId here is the
                                        // callback parameter.
                                        TrackRegisterData data = new TrackRegisterData(getCurrentActivity(),
                                                advertisingId, appId, info);
                                        new TrackRegisterRequest(data).execute();
                                    }
                                }).execute();
                            } else {
                                Logger.logPrivate("Belladex GET CONFIG failed");
                                sdkFailedToInitialize = true;
                            }
                        }
                    };
                    new GetAdvertisingIdTask(activity, getAdvertisingIdCallback).execute();
                }
            };

            new GetConfigRequest(app_id, getConfigCallback).execute();
        }
    }

    public static void setDelegate(BellaDexDelegate userDelegate) {
        delegate.setUserDelegate(userDelegate);
    }

    /**
     * Replaces adapters and zones as whole lists, initializes each adapter with the given
     * activity, and then starts caching in every zone.
     */
    static void initNetworks(final Activity activity, NetworksConfig networksConfig, PrivateDelegate delegate) {
        Pair<List<NetworkAdapter>, List<ZoneList>> nets = networksConfig.toAdapters(delegate, rewardedDelegate);

        adapters = nets.first;
        zones = nets.second;

        for (NetworkAdapter adapter : adapters) {
            adapter.init(activity);
        }

        for(ZoneList zone : zones) {
            zone.cacheAllNetworks();
        }

        // With no adapters, currentSource keeps its previous value, which is 0 before any load.
        if (adapters.size() > 0) {
            currentSource = adapters.get(0).getSource();
		}
    }

    /**
     * The activity is recorded even when the method is then dropped after a failed startup.
     */
    public static void executeAsyncMethod(AsyncMethod method, Activity activity) {
        currentActivity = activity;
        if (sdkInitialized) {
            method.execute();
        } else if (!sdkFailedToInitialize) {
            asyncMethodQueue.enqueue(method);
        }
    }

	public static void onCreate(final Activity activity) {
        AsyncMethod method = new AsyncMethod() {
            @Override
            public void execute() {
                // Runs only after startup succeeds, so adapters is set when this loop runs.
                for(NetworkAdapter adapter : adapters) {
                    adapter.onCreate(activity);
                }
            }
        };
        executeAsyncMethod(method, activity);
	}

	public static void onStart(final Activity activity) {
        AsyncMethod method = new AsyncMethod() {
            @Override
            public void execute() {
                for(NetworkAdapter adapter : adapters) {
                    adapter.onStart(activity);
                }
            }
        };
        executeAsyncMethod(method, activity);
	}

	public static void onResume(final Activity activity) {
        AsyncMethod method = new AsyncMethod() {
            @Override
            public void execute() {
                for(NetworkAdapter adapter : adapters) {
                    adapter.onResume(activity);
                }
            }
        };
        executeAsyncMethod(method, activity);
	}

	public static void onPause(final Activity activity) {
        AsyncMethod method = new AsyncMethod() {
            @Override
            public void execute() {
                for (NetworkAdapter adapter : adapters) {
                    adapter.onPause(activity);
                }
            }
        };
        executeAsyncMethod(method, activity);
	}

	public static void onStop(final Activity activity) {
        AsyncMethod method = new AsyncMethod() {
            @Override
            public void execute() {
                for(NetworkAdapter adapter : adapters) {
                    adapter.onStop(activity);
                }
            }
        };
        executeAsyncMethod(method, activity);
	}

	public static void onDestroy(final Activity activity) {
        AsyncMethod method = new AsyncMethod() {
            @Override
            public void execute() {
                for(NetworkAdapter adapter : adapters) {
                    adapter.onDestroy(activity);
                }
            }
        };
        executeAsyncMethod(method, activity);
	}

    public static boolean closeAd() {
        if(!sdkInitialized) {
            return false;
        }
        boolean wasAdClosed = false;
        // Every adapter is asked, with no stop at the first one. The result is true if any of them
        // closed an ad.
        for(NetworkAdapter adapter : adapters) {
            if(adapter.closeAd()) {
                wasAdClosed = true;
            }
        }
        return wasAdClosed;
    }

	public static void showInterstitial(final Activity activity, final int zoneId) {
        currentActivity = activity;

        AsyncMethod method = new AsyncMethod() {
            @Override
            public void execute() {
                Logger.logPrivate("SHOW INTERSTITIAL CALLED; SOURCE " + currentSource);
                // The request event is sent before the zone is looked up, so it fires even for an
                // unknown zone id.
                delegate.onBellaDexRequest(zoneId, Constants.SOURCE_BELLADEX, Constants.BELLADEX_NAME);

                ZoneList zone = null;
                // If several zones share the id, the last match wins. An unknown zone gives no
                // failure callback.
                for (ZoneList z : zones) {
                    if (z.getId() == zoneId) {
                        zone = z;
                    }
                }

                if (zone != null) {
                    boolean adShown = zone.showPrioritizedInterstitial();

                    if (!adShown) {
                        delegate.onAdFailToShow(zone.getId(), Constants.SOURCE_BELLADEX, Constants.BELLADEX_NAME);
                    }
                }
            }
        };
        executeAsyncMethod(method, activity);
	}

	public static void getNextSource(final Activity activity) {
		RequestCallback<Integer> nextSourceCallback = new RequestCallback<Integer>() {
			@Override
			public void execute(Integer val) {
				Logger.logPrivate("NEXT SOURCE IS " + val);
                // The config is reloaded only when the server names a different source. A null
                // answer only recaches, and a failed reload keeps the current networks.
                if (mustChangeConfig(val)) {
                    // After the reload, currentSource comes from the new first adapter, which need
                    // not equal the value the server sent.
                    new GetConfigRequest(appId, new RequestCallback<NetworksConfig>() {
                        @Override
                        public void execute(NetworksConfig networksConfig) {
                            if (networksConfig != null) {
                                initNetworks(activity, networksConfig, delegate);
                            }
                        }
                    }).execute();
                } else {
                    cacheAllNetworks();
                }
			}

            // Integer compared with int unboxes, so values are compared. With currentSource 2, an
            // answer of 3 reloads, while 2 or null recaches.
            private boolean mustChangeConfig(Integer newSource) {
                return newSource != null && newSource != currentSource;
            }
        };

        new GetNextSourceRequest(appId, nextSourceCallback).execute();
	}

    /**
     * Asks every zone to start caching its networks. This is the refresh used when the source is
     * unchanged or an ad is not ready.
     */
    public static void cacheAllNetworks() {
        for(ZoneList zone : zones) {
            zone.cacheAllNetworks();
        }
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAdvertisingId() {
        return advertisingId;
    }

    public static int getCurrentSource() {
        return currentSource;
    }

    public static void setTestMode(boolean testModeEnabled, List<String> testDevices) {
        BellaDexPrivate.isTestModeEnabled = testModeEnabled;
        BellaDexPrivate.testDevices = testDevices;
    }

    public static boolean isTestModeEnabled() {
        return isTestModeEnabled;
    }

    public static List<String> getTestDevices() {
        return testDevices;
    }

    public static String getEngine() {
        return engine;
    }

    /**
     * Accepts only the exact strings "native" and "unity". Any other value throws before the field
     * changes, and a null value throws NullPointerException from equals.
     */
    public static void setEngine(String engine) {
        if(!engine.equals("native") && !engine.equals("unity")) {
            throw new RuntimeException("Invalid engine: " + engine + ", set native or unity");
        }
        BellaDexPrivate.engine = engine;
    }

    public static BellaDexRewardedConfig getRewardedConfig() {
        return rewardedConfig;
    }

    /**
     * A unit of deferred work that executeAsyncMethod either runs at once or keeps in the queue.
     */
    interface AsyncMethod {
        void execute();
    }

    public static void setRewardedDelegate(BellaDexRewardedDelegate rewardedDelegate) {
        BellaDexPrivate.rewardedDelegate = rewardedDelegate;
    }

    /**
     * Returns false before startup without touching zones. Each not-ready answer also starts
     * caching in every zone, so polling this keeps loads going.
     */
    public static boolean isAdReadyToShow(int zoneId) {
        if (!sdkInitialized) {
            return false;
        }
        ZoneList zoneList = null;
        for(ZoneList zone : zones) {
            if(zone.getId() == zoneId) {
                zoneList = zone;
            }
        }
        // a zone missing from the config is never ready
        boolean adReadyToShow = zoneList != null && zoneList.isAdLoaded();
        if(!adReadyToShow) {
            cacheAllNetworks();
        }
        return adReadyToShow;
    }
}
