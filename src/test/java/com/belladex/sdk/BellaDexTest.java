/*
 * Tests BellaDex's public calls end to end against the local API server. Each test resets SDK
 * state, writes a fresh app config through SdkHarness, and drives the main looper until Recorder
 * events or tracked server bodies appear. Covered are: calls made before startSession, an unknown
 * app id, registration fields, action codes and retries, the show timeout, readiness, back
 * presses, source switching after closed ads, a config that fails to reload, and a next-source
 * request that errors.
 */
package com.belladex.sdk;

import android.app.Activity;

import com.belladex.androidsdk.requests.GetNextSourceRequest;
import com.belladex.androidsdk.requests.TrackAdAction;
import com.belladex.util.SdkHarness;
import com.belladex.util.SdkHarness.Recorder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.belladex.util.SdkHarness.tracked;
import static com.belladex.util.SdkHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The facade's jobs, run against the stand-in server and the networks' stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class BellaDexTest {
    /**
     * Zone 0 only, with one chartboost entry under networks (source 0) and no belladexNetworks
     * list.
     */
    private static final String CHARTBOOST = "{'zones':[{'id':0,'networks':[{'name':'chartboost','appid':'cb','appkey':'sig','priority':0}]}]}";
    private Activity activity;
    private Recorder recorder;

    @Before
    public void setUp() throws Exception {
        activity = SdkHarness.reset();
        recorder = new Recorder();
    }

    @Test
    public void startSessionInitializesAndReplaysCallsMadeBeforeIt() throws Exception {
        String app = SdkHarness.app(CHARTBOOST);
        activity = Robolectric.buildActivity(BellaDexActivity.class).setup().get();
        // This show is made before any session; the assert confirms the SDK is still
        // uninitialized. For shown:0 to arrive, the call must have been held and run once the
        // session started.
        BellaDex.showInterstitial(activity);
        assertFalse(SdkHarness.initialized());

        SdkHarness.startSession(activity, app);

        // The queued show found nothing cached, stayed pending, and took the ad once it loaded.
        recorder.waitFor("shown:0");
        assertTrue(recorder.events.contains("cached:0"));
        assertFalse(recorder.events.contains("failed:0"));
    }

    @Test
    public void unknownAppLeavesTheSdkUninitializedAndDropsLaterCalls() throws Exception {
        // No config file exists for no-such-app in the server's folder, so the session fails
        // instead of initializing.
        BellaDex.startSession(activity, "no-such-app");
        waitFor(SdkHarness::failedToInitialize);
        BellaDex.showInterstitial(activity);
        assertFalse(SdkHarness.initialized());
        assertFalse(BellaDex.isInterstitialReadyToShow());
        // With the SDK failed, readiness is false and closeAd reports that nothing was closed.
        assertFalse(BellaDex.closeAd());

        // A later session does not replay the dropped show.
        SdkHarness.startSession(activity, SdkHarness.app(CHARTBOOST));
        recorder.waitFor("cached:0");
        // 300 ms of looper time after caching gives a wrongly replayed show the chance to appear
        // before the check.
        SdkHarness.idleFor(300);
        assertFalse(recorder.events.contains("shown:0"));
    }

    @Test
    public void deviceRegistrationCarriesTheEngineAndGeoFields() throws Exception {
        BellaDex.setEngine("unity");
        String app = SdkHarness.app(CHARTBOOST);
        SdkHarness.startSession(activity, app);

        // Registration is sent after async lookups, so the test waits for exactly one body instead
        // of reading at once.
        waitFor(() -> tracked("trackRegister", app).size() == 1);
        JSONObject register = tracked("trackRegister", app).get(0);
        assertEquals("unity", register.getString("engine"));
        // The ip, city and country come from geoip.json, which SdkHarness copies into the server's
        // folder.
        assertEquals("127.0.0.1", register.getString("ip"));
        assertEquals("Loopback City", register.getString("city"));
        assertEquals("ZZ", register.getString("country"));
        assertEquals(36, register.getString("deviceId").length());
    }

    @Test
    public void showIsTrackedWithItsActionCodes() throws Exception {
        String app = SdkHarness.app(CHARTBOOST);
        SdkHarness.startSession(activity, app);
        showInterstitialOnceReady();

        // BellaDex request, show request, impression
        waitFor(() -> actions(app).containsAll(List.of(7, 1, 2)));
        // The loop keeps the last body with actionType 2. The wait above guarantees there is at
        // least one, so impression is not null below.
        JSONObject impression = null;
        for (JSONObject body : tracked("trackAdAction", app)) {
            impression = body.getInt("actionType") == 2 ? body : impression;
        }
        assertEquals(0, impression.getInt("zoneId"));
        assertEquals("chartboost", impression.getString("net"));
        assertEquals(1, impression.getInt("adType"));
        // Source 0 is the currentSource that reset sets.
        assertEquals(0, impression.getInt("source"));
        assertEquals(36, impression.getString("deviceId").length());
    }

    @Test
    public void trackingIsRetriedWhileTheServerAnswersUnsuccessful() {
        // unknown-app has no config, so the server answers each track as unsuccessful. The send is
        // repeated until four bodies exist, and 300 ms later there are still four, so retries stop
        // at that count.
        new TrackAdAction("unknown-app", 0, 0, 2, 1, "device", "admob").execute();
        waitFor(() -> tracked("trackAdAction", "unknown-app").size() == 4);
        SdkHarness.idleFor(300);
        assertEquals(4, tracked("trackAdAction", "unknown-app").size());
    }

    @Test
    public void showWithNothingToShowFailsAfterTheWait() throws Exception {
        // The zone's network list is empty, so nothing can ever cache and the show stays pending.
        SdkHarness.startSession(activity, SdkHarness.app("{'zones':[{'id':0,'networks':[]}]}"));
        BellaDex.showInterstitial(activity);
        // No failure within 5 s, then one within the next 10 s of waiting: the pending show gives
        // up some time after 5 s.
        SdkHarness.idleFor(5000);
        assertFalse(recorder.events.contains("failed:0"));
        recorder.waitFor("failed:0");
    }

    @Test
    public void readinessStartsCachingWhenNotReady() throws Exception {
        SdkHarness.startSession(activity, SdkHarness.app(CHARTBOOST));
        showInterstitialOnceReady();

        // Right after a show the zone is no longer ready. The test relies on this readiness query
        // itself starting the next cache, so the following wait can succeed.
        assertFalse(BellaDex.isInterstitialReadyToShow());
        waitFor(BellaDex::isInterstitialReadyToShow);
        // Zone 1 is not in the config, so it is never ready.
        assertFalse(BellaDex.isRewardedVideoReadyToShow());
        // Until an ad is closed or clicked, the app hears onAdCached once.
        assertEquals(1, Collections.frequency(recorder.events, "cached:0"));
    }

    @Test
    public void backPressClosesAnOpenAdOrFallsThrough() throws Exception {
        SdkHarness.startSession(activity, SdkHarness.app(CHARTBOOST));
        showInterstitialOnceReady();

        // The first press closes the ad and is consumed, so the activity keeps running. The second
        // finds no ad and falls through to the default handling, which finishes the activity.
        activity.onBackPressed();
        recorder.waitFor("skipped:0");
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closedAdsSwitchTheSourceAndReloadItsNetworks() throws Exception {
        // Source 0 lists chartboost and admob. Source 1, the belladexNetworks list, lists
        // chartboost alone with other keys.
        String app = SdkHarness.app("{'zones':[{'id':0,"
                + "'networks':[{'name':'chartboost','appid':'cb','appkey':'sig','priority':0},{'name':'admob','appid':'unit','appkey':'','priority':1}],"
                + "'belladexNetworks':[{'name':'chartboost','appid':'cb1','appkey':'sig1','priority':0}]}]}");
        SdkHarness.startSession(activity, app);
        showAndClose();
        // Source 1 lists chartboost alone, and its actions carry source 1.
        waitFor(() -> loaded(app).contains("chartboost/1"));

        showAndClose();
        // Back on source 0, admob is built again.
        waitFor(() -> {
            List<String> nets = loaded(app);
            // Only loads after the first chartboost/1 count, so the admob/0 load from the
            // session's start does not satisfy the check.
            return nets.subList(nets.indexOf("chartboost/1"), nets.size()).contains("admob/0");
        });
    }

    @Test
    public void failedConfigReloadKeepsTheNetworksServing() throws Exception {
        String app = SdkHarness.app(CHARTBOOST);
        SdkHarness.startSession(activity, app);
        // The file is broken after the session has started, so only the reload that follows the
        // close reads the bad config.
        SdkHarness.breakConfig(app);
        // The server moves the app to source 1, whose config can't be read.
        showAndClose();
        SdkHarness.idleFor(1000);
        recorder.events.clear();
        // Passing here shows that the networks already loaded still serve a show after the failed
        // reload.
        showInterstitialOnceReady();
    }

    @Test
    public void nextSourceRequestThatFailsStillAnswersItsCaller() {
        // The server can't read a request without an app id and answers it with an error.
        List<Integer> answers = new CopyOnWriteArrayList<>();
        // answers::add records whatever the callback receives. A single null entry shows the error
        // path calls back with null.
        new GetNextSourceRequest(null, answers::add).execute();
        waitFor(() -> answers.size() == 1);
        assertNull(answers.get(0));
    }

    private void showAndClose() {
        // Clearing first makes the later waits see only this show's events.
        recorder.events.clear();
        showInterstitialOnceReady();
        // closeAd must report that it closed the open ad, and the app must then hear onAdSkipped
        // for zone 0.
        assertTrue(BellaDex.closeAd());
        recorder.waitFor("skipped:0");
    }

    private void showInterstitialOnceReady() {
        waitFor(BellaDex::isInterstitialReadyToShow);
        BellaDex.showInterstitial(activity);
        recorder.waitFor("shown:0");
    }

    /**
     * The actionType codes in the order the server tracked them. optInt turns a missing code into
     * 0.
     */
    private static List<Integer> actions(String app) {
        List<Integer> codes = new ArrayList<>();
        for (JSONObject body : tracked("trackAdAction", app)) {
            codes.add(body.optInt("actionType"));
        }
        return codes;
    }

    /**
     * The loaded actions' network and source, in order.
     */
    private static List<String> loaded(String app) {
        List<String> nets = new ArrayList<>();
        for (JSONObject body : tracked("trackAdAction", app)) {
            // optInt reads a missing actionType as 0, so a body without one would also count as
            // loaded.
            if (body.optInt("actionType") == 0) {
                nets.add(body.optString("net") + "/" + body.optInt("source"));
            }
        }
        return nets;
    }
}
