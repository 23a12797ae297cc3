package com.belladex.util;

import android.app.Activity;

import com.belladex.androidsdk.adapters.PrivateDelegate;
import com.belladex.sdk.BellaDex;
import com.belladex.sdk.BellaDexActivity;
import com.belladex.sdk.BellaDexDelegate;
import com.belladex.sdk.BellaDexRewardedDelegate;
import com.belladex.stubs.server.ApiServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Shared test set-up: the stand-in server on a data folder of the tests' own, a fresh SDK state
 * for each test, and waiting while the main looper runs.
 */
public class SdkHarness {
    private static ApiServer server;
    private static File dataDir;
    private static int appCount;

    /**
     * Starts the stand-in server once and points the SDK at it, before any request reads Config.
     */
    public static synchronized ApiServer server() throws IOException {
        if (server == null) {
            dataDir = Files.createTempDirectory("belladex").toFile();
            new File(dataDir, "apps").mkdir();
            Files.copy(Paths.get("stubs/data/geoip.json"), new File(dataDir, "geoip.json").toPath());
            server = ApiServer.start(dataDir);
            System.setProperty("belladex.apiUrl", server.getApiUrl());
            System.setProperty("belladex.geoIpUrl", server.getGeoIpUrl());
        }
        return server;
    }

    /**
     * Writes a new app's config, with ' for " and APP for the app's id, and returns that id.
     */
    public static synchronized String app(String zones) throws IOException {
        String appId = "app" + (++appCount);
        Files.write(new File(dataDir, "apps/" + appId + ".json").toPath(),
                zones.replace('\'', '"').replace("APP", appId).getBytes(StandardCharsets.UTF_8));
        return appId;
    }

    /**
     * Replaces an app's config with one that the server can't parse, so that getConfig fails.
     */
    public static void breakConfig(String appId) throws IOException {
        Files.write(new File(dataDir, "apps/" + appId + ".json").toPath(), "{".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * An app whose zones 0 and 1 list the one network, on both sources.
     */
    public static String app(String name, String appId, String appKey) throws IOException {
        String net = "[{'name':'" + name + "','appid':'" + appId + "','appkey':'" + appKey + "','priority':0}]";
        String lists = "'networks':" + net + ",'belladexNetworks':" + net;
        return app("{'zones':[{'id':0," + lists + "},{'id':1," + lists + "}]}");
    }

    /**
     * Starts the server and gives the SDK the state of a new process, then returns an activity
     * that the SDK knows as current.
     */
    public static Activity reset() throws IOException {
        server();
        BellaDexPrivate.sdkInitialized = false;
        BellaDexPrivate.sdkFailedToInitialize = false;
        BellaDexPrivate.delegate = new PrivateDelegate(new EmptyDelegate());
        BellaDexPrivate.currentSource = 0;
        BellaDex.setEngine("native");
        BellaDex.setTestMode(false);
        BellaDex.setRewardedDelegate(new EmptyRewardedDelegate());
        BellaDex.setRewardedVideoAmount(1);
        BellaDex.setRewardedVideoPrePopupEnabled(false);
        BellaDex.setRewardedVideoPostPopupEnabled(false);
        Activity activity = Robolectric.buildActivity(BellaDexActivity.class).create().get();
        // Drops the onCreate that the activity queued, and whatever an earlier test left queued.
        BellaDexPrivate.asyncMethodQueue = new AsyncMethodsQueue();
        return activity;
    }

    public static boolean initialized() {
        return BellaDexPrivate.sdkInitialized;
    }

    public static boolean failedToInitialize() {
        return BellaDexPrivate.sdkFailedToInitialize;
    }

    /**
     * Starts a session for the app and waits until the SDK is initialized.
     */
    public static void startSession(Activity activity, String appId) {
        BellaDex.startSession(activity, appId);
        waitFor(SdkHarness::initialized);
    }

    /**
     * Runs the main looper until the condition holds, for at most 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper for a while, for checks that something did not happen.
     */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * The bodies tracked for one app under a server method.
     */
    public static List<JSONObject> tracked(String method, String appId) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject body : server.getTracked(method)) {
            if (appId.equals(body.optString("appId"))) {
                result.add(body);
            }
        }
        return result;
    }

    /**
     * Records what the app's delegates hear, as "shown:0", "reward:10" and so on.
     */
    public static class Recorder implements BellaDexDelegate, BellaDexRewardedDelegate {
        public final List<String> events = new CopyOnWriteArrayList<>();

        public Recorder() {
            BellaDex.setDelegate(this);
            BellaDex.setRewardedDelegate(this);
        }

        public void waitFor(String event) {
            SdkHarness.waitFor(() -> events.contains(event));
        }

        @Override
        public void onAdShown(int zoneId) {
            events.add("shown:" + zoneId);
        }

        @Override
        public void onAdSkipped(int zoneId) {
            events.add("skipped:" + zoneId);
        }

        @Override
        public void onAdClicked(int zoneId) {
            events.add("clicked:" + zoneId);
        }

        @Override
        public void onAdFailToShow(int zoneId) {
            events.add("failed:" + zoneId);
        }

        @Override
        public void onAdCached(int zoneId) {
            events.add("cached:" + zoneId);
        }

        @Override
        public void onRewardEarned(int reward) {
            events.add("reward:" + reward);
        }
    }
}
