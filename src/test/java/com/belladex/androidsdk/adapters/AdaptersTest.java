/*
 * Runs each ad network's adapter end to end under Robolectric. Each test resets the SDK, writes an
 * app config and starts a session. Most configs list one network for zones 0 and 1 on both
 * sources. Tests then drive the main looper until the Recorder hears the expected events.
 * assertServesBothZones shows an interstitial in zone 0 and then a rewarded video in zone 1,
 * checking zone ids and the reward amount. The other tests cover an admob load that fails and is
 * cached again, test devices in admob requests, lifecycle calls made before the session, and the
 * rewarded-video popups.
 */
package com.belladex.androidsdk.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import com.belladex.sdk.BellaDex;
import com.belladex.sdk.BellaDexActivity;
import com.belladex.util.SdkHarness;
import com.belladex.util.SdkHarness.Recorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static com.belladex.util.SdkHarness.tracked;
import static com.belladex.util.SdkHarness.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Each network's adapter, through its SDK's stand-in: caching, an interstitial in zone 0 and a
 * rewarded video in zone 1, each reported to its zone.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private Activity activity;
    private Recorder recorder;

    @Before
    public void setUp() throws Exception {
        // reset installs empty delegates and a fresh static SDK state. The Recorder must be
        // created after it, because its constructor is what makes it the app's delegate.
        activity = SdkHarness.reset();
        recorder = new Recorder();
        // Networks whose callback carries no amount give this default.
        BellaDex.setRewardedVideoAmount(3);
    }

    /**
     * reward is the event expected after the video. It is "reward:10" for networks that report
     * their own amount and "reward:3" for the default set in setUp. null means no reward event may
     * arrive within 200 ms of looper time.
     */
    private void assertServesBothZones(String app, String reward) {
        SdkHarness.startSession(activity, app);
        waitFor(BellaDex::isInterstitialReadyToShow);
        BellaDex.showInterstitial(activity);
        recorder.waitFor("shown:0");
        // Zone 1 must not be reported for the interstitial, which proves the two zones are
        // reported separately.
        assertFalse(recorder.events.contains("shown:1"));

        waitFor(BellaDex::isRewardedVideoReadyToShow);
        BellaDex.showRewardedVideo(activity);
        recorder.waitFor("shown:1");
        if (reward != null) {
            recorder.waitFor(reward);
        } else {
            SdkHarness.idleFor(200);
            assertFalse(recorder.events.toString().contains("reward"));
        }
    }

    @Test
    public void admob() throws Exception {
        assertServesBothZones(SdkHarness.app("admob", "unit-APP", ""), "reward:3");
    }

    @Test
    public void admobZoneWhoseLoadFailedIsCachedAgain() throws Exception {
        // AdMob's stand-in has no ad for an empty ad unit.
        String app = SdkHarness.app("{'zones':[{'id':0,'networks':[{'name':'admob','appid':'','appkey':'','priority':0}]}]}");
        SdkHarness.startSession(activity, app);
        // Each failed admob load is tracked as an action with actionType 5. The count reaching 2
        // while the zone is still not ready shows the zone was cached again after the first
        // failure.
        waitFor(() -> admobLoadFailures(app) == 1);
        assertFalse(BellaDex.isInterstitialReadyToShow());
        waitFor(() -> admobLoadFailures(app) == 2);
    }

    private static long admobLoadFailures(String app) {
        // The server keeps tracking from every test, so only this app's bodies are counted.
        return tracked("trackAdAction", app).stream()
                .filter(body -> body.optInt("actionType") == 5 && body.optString("net").equals("admob")).count();
    }

    @Test
    public void chartboost() throws Exception {
        assertServesBothZones(SdkHarness.app("chartboost", "cb", "signature"), "reward:10");
    }

    @Test
    public void appLovin() throws Exception {
        assertServesBothZones(SdkHarness.app("applovin", "", "sdk-key"), "reward:10");
    }

    @Test
    public void adColony() throws Exception {
        assertServesBothZones(SdkHarness.app("adcolony", "adcolony-app", "zone-APP"), "reward:10");
    }

    @Test
    public void inMobi() throws Exception {
        assertServesBothZones(SdkHarness.app("inmobi", "placement", ""), "reward:3");
    }

    @Test
    public void vungle() throws Exception {
        assertServesBothZones(SdkHarness.app("vungle", "vungle-app", ""), "reward:3");
    }

    @Test
    public void revMob() throws Exception {
        assertServesBothZones(SdkHarness.app("revmob", "revmob-app", ""), "reward:3");
    }

    @Test
    public void startApp() throws Exception {
        // StartApp's rewarded zone shows an interstitial, which carries no reward.
        assertServesBothZones(SdkHarness.app("startapp", "dev", "startapp-app"), null);
    }

    @Test
    public void testModeAddsTheTestDevicesToAdMobRequests() throws Exception {
        // Test mode is set before the session so that the admob requests built during it carry the
        // devices. The check reads Robolectric's log for the "Ads" tag and expects the ids joined
        // by a comma and a space.
        BellaDex.setTestMode(true, "device-1", "device-2");
        SdkHarness.startSession(activity, SdkHarness.app("admob", "unit-APP", ""));
        recorder.waitFor("cached:0");
        assertTrue(ShadowLog.getLogsForTag("Ads").toString().contains("device-1, device-2"));
    }

    @Test
    public void lifecycleCallsMadeBeforeTheSessionReachTheAdapters() throws Exception {
        // Calls BellaDex.startSession directly, without the harness's wait. The activity below is
        // therefore created and resumed while the session is still starting. waitFor(initialized)
        // only comes after that.
        BellaDex.startSession(activity, SdkHarness.app("adcolony", "adcolony-app", "zone-APP"));
        Activity resumed = Robolectric.buildActivity(BellaDexActivity.class).setup().get();
        waitFor(SdkHarness::initialized);
        // Turning the pre-popup on makes the show open a confirmation dialog, and the context
        // check below inspects that dialog.
        BellaDex.setRewardedVideoPrePopupEnabled(true);
        waitFor(BellaDex::isRewardedVideoReadyToShow);
        // The show uses the resumed activity, not the one the session started with. The dialog's
        // base context must be the resumed activity.
        BellaDex.showRewardedVideo(resumed);
        SdkHarness.idleFor(200);

        // AdColony builds its dialog on the activity that it was last resumed with.
        Context context = ShadowAlertDialog.getLatestAlertDialog().getContext();
        assertSame(resumed, ((ContextWrapper) context).getBaseContext());
    }

    @Test
    public void adColonyPopupsAskBeforeAndTellAfterTheRewardedVideo() throws Exception {
        // Both popups are enabled before the session starts.
        BellaDex.setRewardedVideoPrePopupEnabled(true);
        BellaDex.setRewardedVideoPostPopupEnabled(true);
        SdkHarness.startSession(activity, SdkHarness.app("adcolony", "adcolony-app", "zone-APP"));
        waitFor(BellaDex::isRewardedVideoReadyToShow);
        BellaDex.showRewardedVideo(activity);
        SdkHarness.idleFor(200);

        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirmation.isShowing());
        // While the confirmation is open, nothing has been shown in zone 1 yet.
        assertFalse(recorder.events.contains("shown:1"));
        // Accepting plays the video, and adcolony's amount of 10 arrives. A second dialog then
        // replaces the confirmation and must be left showing.
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        recorder.waitFor("reward:10");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirmation);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
