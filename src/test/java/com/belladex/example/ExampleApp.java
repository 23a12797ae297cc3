/*
 * Runs a small app on the SDK as a Robolectric test. It starts the API server over the stubs/data
 * folder and points the SDK at it through system properties. It then sets delegates that print
 * every ad event and reward, and starts a session for the demo-app id. Next it shows an
 * interstitial, closes it with a back press and shows a rewarded video. Finally it prints what the
 * server tracked for registration and ad actions. Its waitFor returns quietly when time runs out
 * instead of failing, so the run ends even if an ad never becomes ready.
 */
package com.belladex.example;

import android.app.Activity;

import com.belladex.sdk.BellaDex;
import com.belladex.sdk.BellaDexActivity;
import com.belladex.sdk.BellaDexDelegate;
import com.belladex.sdk.BellaDexRewardedDelegate;
import com.belladex.stubs.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * A minimal app on the SDK, hosted by Robolectric against the stand-in server and its sample data.
 * Run it with: mvn -q test -Dtest=ExampleApp
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    @Test
    public void run() throws Exception {
        // The host's part: the stand-in server, and the SDK pointed at it.
        ApiServer server = ApiServer.start(new File("stubs/data"));
        // These properties must be set before any request reads Config, so they come ahead of the
        // first SDK call.
        System.setProperty("belladex.apiUrl", server.getApiUrl());
        System.setProperty("belladex.geoIpUrl", server.getGeoIpUrl());
        Activity activity = Robolectric.buildActivity(BellaDexActivity.class).setup().get();

        // The app's part.
        BellaDex.setDelegate(new BellaDexDelegate() {
            public void onAdShown(int zoneId) { System.out.println("ad shown in zone " + zoneId); }
            public void onAdSkipped(int zoneId) { System.out.println("ad closed in zone " + zoneId); }
            public void onAdClicked(int zoneId) { System.out.println("ad clicked in zone " + zoneId); }
            public void onAdFailToShow(int zoneId) { System.out.println("no ad to show in zone " + zoneId); }
            public void onAdCached(int zoneId) { System.out.println("ad ready in zone " + zoneId); }
        });
        BellaDex.setRewardedDelegate(new BellaDexRewardedDelegate() {
            public void onRewardEarned(int reward) { System.out.println("reward earned: " + reward); }
        });
        // The delegates are set first, so no event from the session's start is missed.
        BellaDex.startSession(activity, "demo-app");

        waitFor(BellaDex::isInterstitialReadyToShow);
        BellaDex.showInterstitial(activity);
        // A condition that never holds turns waitFor into a fixed pause: here 1 s of looper time
        // while the interstitial is open.
        waitFor(() -> false, 1000);
        // The back press closes the open interstitial before the rewarded video is requested.
        activity.onBackPressed();
        waitFor(BellaDex::isRewardedVideoReadyToShow);
        BellaDex.showRewardedVideo(activity);
        waitFor(() -> false, 2000);

        System.out.println("server tracked, trackRegister: " + server.getTracked("trackRegister"));
        System.out.println("server tracked, trackAdAction: " + server.getTracked("trackAdAction"));
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 10000);
    }

    /**
     * Runs the main looper until the condition holds or the time is up.
     */
    private static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // The condition is checked before the clock, so a condition that already holds returns at
        // once without running the looper. Otherwise each pass idles the main looper and sleeps 20
        // ms, until the condition holds or millis have passed.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
