/*
 * Tests RewardedAds through the parcels Unity would send, reading results from the IronSource log
 * and from callbacks logged under "Unity". The ads helper sends a parcel and then drains the main
 * looper. The init helper starts Firebase first, because the ads are expected to start only when
 * Firebase has not failed. Timing checks use real sleeps around the 2 s and 4 s answer delays that
 * these tests expect.
 */
package com.sellerio.ads;

import com.ironsource.mediationsdk.IronSource;
import com.sellerio.PluginTest;
import com.sellerio.analytics.firebase.UFirebaseAnalytics;
import com.sellerio.customunityplayeractivity.CustomUnityPlayerActivity;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RewardedAdsTest extends PluginTest {
    private static void ads(String method, String arguments) throws JSONException {
        RewardedAds.onUnityParcel(parcel(method, arguments));
        idle();
    }

    private static void init(String key) throws JSONException {
        UFirebaseAnalytics.processParcel(parcel("init", "{}"));
        ads("init", "{'id':'" + key + "'}");
    }

    private static String result(int id, boolean success) {
        return callback(id, "{\"success\":" + success + "}");
    }

    @Test
    public void initStartsBothUnitsUnlessFirebaseFailed() throws Exception {
        IronSource.init(CustomUnityPlayerActivity.lastActivity, "direct", IronSource.AD_UNIT.REWARDED_VIDEO);
        assertFalse(RewardedAds.isVideoAvailable());
        assertFalse(RewardedAds.isInterstitialAvailable());

        // With no activity, Firebase init leaves status 1, and the ads init must then never hand
        // the key to IronSource.
        CustomUnityPlayerActivity.lastActivity = null;
        init("key-1");
        assertEquals(1, UFirebaseAnalytics.getInitStatus());
        assertFalse(logs("IronSource").contains("key-1"));

        Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
        init("key-1");
        assertTrue(logs("IronSource").contains("init key-1 [REWARDED_VIDEO]"));
        assertTrue(logs("IronSource").contains("init key-1 [INTERSTITIAL]"));
        assertTrue(RewardedAds.isVideoAvailable());
    }

    @Test
    public void resumeAndPauseAreHandedOn() {
        ActivityController<CustomUnityPlayerActivity> controller =
                Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup().pause();
        assertTrue(logs("IronSource").contains("onPause " + controller.get()));
        controller.resume();
        assertTrue(logs("IronSource").contains("onResume " + controller.get()));
    }

    @Test
    public void enableDebugLogsAndChecksIntegration() throws Exception {
        ads("enableDebug", "{}");
        init("key-1");
        RewardedAds.isVideoAvailable();
        assertTrue(logs("IronSource").contains("validateIntegration"));
        assertTrue(logs("UCoreSdk/RewardedAds").contains("Check isVideoAvailable"));
    }

    @Test
    public void failedShowsAnswerFalseAndFailedLoadsAllowAnother() throws Exception {
        // An empty key is expected to leave nothing loaded, so both shows answer false at once.
        // Repeated load failures must each still allow a new request.
        init("");
        ads("showVideo", "{'callback':1}");
        ads("showInterstitial", "{'callback':2}");
        assertTrue(logs("Unity").contains(result(1, false)));
        assertTrue(logs("Unity").contains(result(2, false)));

        ads("loadInterstitial", "{}");
        ads("loadInterstitial", "{}");
        // logs() ends every message with a newline, so the text never ends with the marker, and
        // split(...).length - 1 counts exactly the failures.
        assertEquals(2, logs("IronSource").split("interstitial load failed").length - 1);
    }

    @Test
    public void videoAnswersOnRewardOrFalseFourSecondsAfterCloseOrToASecondRequest() throws Exception {
        init("key-1");
        ads("showVideo", "{}");
        ads("showVideo", "{'callback':1}");
        assertTrue(logs("Unity").contains(result(1, true)));

        IronSource.closeNextVideoUnrewarded();
        // This call is left undrained, so request 3 arrives while request 2 is pending and must
        // get false at once. Request 2, closed unrewarded, answers false only after about 4 s: it
        // is absent at 2.5 s and present at 5 s.
        RewardedAds.onUnityParcel(parcel("showVideo", "{'callback':2}"));
        ads("showVideo", "{'callback':3}");
        assertTrue(logs("Unity").contains(result(3, false)));
        Thread.sleep(2500);
        assertFalse(logs("Unity").contains("\"callback\":2"));
        Thread.sleep(2500);
        assertTrue(logs("Unity").contains(result(2, false)));
        assertFalse(logs("Unity").contains(result(1, false)));
    }

    @Test
    public void interstitialLoadsOnceAfterInitAndAnswersTrueTwoSecondsAfterClose() throws Exception {
        ads("loadInterstitial", "{}");
        assertFalse(logs("IronSource").contains("loadInterstitial"));

        init("key-1");
        ads("loadInterstitial", "{}");
        ads("loadInterstitial", "{}");
        assertEquals(1, logs("IronSource").split("loadInterstitial").length - 1);
        assertTrue(RewardedAds.isInterstitialAvailable());

        // As with video, request 4 is pending when request 5 gets false. Request 4 answers true
        // about 2 s after the close, absent at 1 s and present at 3 s, and only then may a new
        // load go out.
        RewardedAds.onUnityParcel(parcel("showInterstitial", "{'callback':4}"));
        ads("showInterstitial", "{'callback':5}");
        assertTrue(logs("Unity").contains(result(5, false)));
        Thread.sleep(1000);
        assertFalse(logs("Unity").contains("\"callback\":4"));
        Thread.sleep(2000);
        assertTrue(logs("Unity").contains(result(4, true)));
        ads("loadInterstitial", "{}");
        assertEquals(2, logs("IronSource").split("loadInterstitial").length - 1);

        ads("showInterstitial", "{}");
        Thread.sleep(2500);
        ads("loadInterstitial", "{}");
        assertEquals(3, logs("IronSource").split("loadInterstitial").length - 1);
    }

    @Test
    public void aStalledMainThreadIsReportedWithTheLastStep() throws Exception {
        init("key-1");
        // Polls for up to 150 × 100 ms = 15 s. Nothing drains the main looper during these sleeps,
        // so the watchdog should report IrnS.init as the last step the ads init set.
        for (int i = 0; i < 150 && logs("AnrCheck").isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(logs("AnrCheck").contains("last step: IrnS.init"));
    }
}
