package com.sellerio.analytics;

import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.sellerio.PluginTest;
import com.sellerio.ads.RewardedAds;
import com.sellerio.analytics.devtodev.UDTDMessagingService;
import com.sellerio.analytics.devtodev.UDevToDev;
import com.sellerio.analytics.firebase.UFirebaseAnalytics;
import com.sellerio.analytics.kochava.UKochava;
import com.sellerio.customunityplayeractivity.CustomUnityPlayerActivity;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class AnalyticsTest extends PluginTest {
    /**
     * Each list entry pairs a key and a value with a type, here 1 with a number and 2 with text;
     * these are logged as hits=12 and boss=dragon.
     */
    private static final String PARAMS = ",'data':{'list':[{'key':'hits','type':1,'value':12},{'key':'boss','type':2,'value':'dragon'}]}";
    /**
     * Type 1 paired with the text "many", which every wrapper is expected to reject.
     */
    private static final String MISMATCHED = ",'data':{'list':[{'key':'hits','type':1,'value':'many'}]}";

    private static void firebase(String method, String arguments) throws JSONException {
        UFirebaseAnalytics.processParcel(parcel(method, arguments));
    }

    private static void devToDev(String method, String arguments) throws JSONException {
        UDevToDev.processParcel(parcel(method, arguments));
    }

    private static void kochava(String method, String arguments) throws JSONException {
        UKochava.processParcel(parcel(method, arguments));
    }

    @Test
    public void firebaseInitsOrFailsAndCallsWaitForIt() throws Exception {
        // Sent before any init, "early" must never reach the log, even after the later successful
        // init.
        firebase("setUserId", "{'userId':'early'}");
        CustomUnityPlayerActivity.lastActivity = null;
        firebase("init", "{}");
        assertEquals(1, UFirebaseAnalytics.getInitStatus());

        Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
        firebase("init", "{}");
        assertEquals(2, UFirebaseAnalytics.getInitStatus());
        firebase("logEvent", "{'event':'level_start'}" + PARAMS);
        firebase("setCustomValue", "{'key':'league','value':'gold'}");
        firebase("setUserId", "{'userId':'player-1'}");
        String log = logs("Firebase");
        assertFalse(log.contains("early"));
        // Only the Bundle prefix and the two entries are checked, because the order of a Bundle's
        // entries in its text is not fixed.
        assertTrue(log.contains("logEvent level_start Bundle[{"));
        assertTrue(log.contains("hits=12") && log.contains("boss=dragon"));
        assertTrue(log.contains("setUserProperty league=gold"));
        assertTrue(log.contains("setUserId player-1"));
    }

    @Test
    public void pushTokenReachesACallbackSetBeforeOrAfterFirebaseInit() throws Exception {
        String token = "{\"token\":\"" + FirebaseInstanceId.getInstance().getToken() + "\"}";
        devToDev("SetPushTokenCallback", "{'callback':11}");
        // No token is known before Firebase init, so nothing is answered yet. Init then answers
        // callback 11, and a later callback 12 is answered at once, matching UFirebasePushToken's
        // either-order rule.
        assertFalse(logs("Unity").contains("OnCallback"));
        firebase("init", "{}");
        assertTrue(logs("Unity").contains(callback(11, token)));
        devToDev("SetPushTokenCallback", "{'callback':12}");
        assertTrue(logs("Unity").contains(callback(12, token)));
    }

    @Test
    public void devToDevInitFailsOnceAndIsNeverRetried() throws Exception {
        devToDev("Initialize", "{'appId':'','appSecret':'secret-1'}");
        devToDev("Initialize", "{'appId':'app-1','appSecret':'secret-1'}");
        devToDev("InitialUserData", "{'userId':'player-1','level':3}");
        assertFalse(logs("DevToDev").contains("init app-1"));
        assertFalse(logs("DevToDev").contains("push init"));
    }

    @Test
    public void pushInitsOnceAfterBothInitializeAndUserData() throws Exception {
        devToDev("InitialUserData", "{'userId':'player-1','newUserId':'player-2','level':3}");
        // User data sent before Initialize is applied at once: replaceUserId, then setCurrentLevel
        // on the next line.
        assertTrue(logs("DevToDev").contains("replaceUserId player-1 -> player-2\nsetCurrentLevel 3"));
        assertFalse(logs("DevToDev").contains("push init"));
        devToDev("Initialize", "{'appId':'app-1','appSecret':'secret-1'}");
        devToDev("InitialUserData", "{'userId':'player-1','level':4}");
        assertTrue(logs("DevToDev").contains("init app-1"));
        // "push init" is followed by more text, so a split length of 2 means exactly one push
        // init. The single replaceUserId means user data without newUserId replaces nothing.
        assertEquals(2, logs("DevToDev").split("push init").length);
        assertEquals(1, logs("DevToDev").split("replaceUserId").length - 1);
    }

    @Test
    public void devToDevEventsReachTheSdk() throws Exception {
        devToDev("CustomEvent", "{'event':'boss_killed'}" + PARAMS);
        devToDev("SetUserData", "{'key':'coins','type':1,'value':250}");
        devToDev("SetUserData", "{'key':'clan','type':2,'value':'owls'}");
        devToDev("Tutorial", "{'step':2}");
        devToDev("LevelUp", "{'level':4}");
        devToDev("InAppPurchase", "{'id':'sword','type':'weapon','amount':1,'price':100,'currency':'gems','event':'bought'}");
        devToDev("RealPayment", "{'transaction':'t-1','price':1.99,'productId':'gems_100','currency':'USD'}");
        // The whole log must match exactly, so every call reaches the SDK once and in order.
        // InAppPurchase also logs a custom event named by its 'event' field, with null params.
        assertEquals("customEvent boss_killed {hits=12, boss=dragon}\n"
                + "setUserData coins=250\nsetUserData clan=owls\ntutorialCompleted 2\nlevelUp 4\n"
                + "inAppPurchase sword weapon x1 for 100 gems\ncustomEvent bought null\n"
                + "realPayment t-1 1.99 USD for gems_100\n", logs("DevToDev"));
    }

    @Test
    public void pushesWithKeyKGoToDevToDevOthersToTheDefaultHandler() {
        UDTDMessagingService service = Robolectric.setupService(UDTDMessagingService.class);
        Bundle devToDevPush = new Bundle();
        // The _k key marks a DevToDev push; a push without it must go to the default handler,
        // which logs under "Firebase".
        devToDevPush.putString("_k", "campaign-7");
        service.onMessageReceived(new RemoteMessage(devToDevPush));
        Bundle other = new Bundle();
        other.putString("text", "Hello");
        service.onMessageReceived(new RemoteMessage(other));
        assertEquals("displayPushNotification {_k=campaign-7}\n", logs("DevToDev"));
        assertEquals("onMessageReceived {text=Hello}\n", logs("Firebase"));
    }

    @Test
    public void kochavaSendsEventsOnlyOnceConfigured() throws Exception {
        kochava("RealPayment", "{'price':1.99,'productId':'gems_100','currency':'USD'}");
        // An event sent before any Init, followed by an Init with an empty token, must leave an
        // "event dropped" line.
        kochava("Init", "{'appToken':''}");
        assertTrue(logs("Kochava").contains("event dropped"));

        kochava("Init", "{'appToken':'guid-1','isDebug':1}");
        kochava("Event", "{'event':'boss_killed'}" + PARAMS);
        kochava("RealPayment", "{'price':1.99,'productId':'gems_100','currency':'USD'}");
        String log = logs("Kochava");
        assertTrue(log.contains("configured guid-1 log level 4"));
        assertTrue(log.contains("sendEvent {name=boss_killed, hits=12, boss=dragon}"));
        assertTrue(log.contains("sendEvent {type=6, price=1.99, name=gems_100, currency=USD}"));
    }

    @Test
    public void aMismatchedParamValueDropsTheEvent() throws Exception {
        firebase("init", "{}");
        kochava("Init", "{'appToken':'guid-1'}");
        firebase("logEvent", "{'event':'level_start'}" + MISMATCHED);
        kochava("Event", "{'event':'boss_killed'}" + MISMATCHED);
        // fail() throws AssertionError, which this catch does not take. Unlike Firebase and
        // Kochava, which drop the event without a word, DevToDev must let the JSONException out
        // before logging anything.
        try {
            devToDev("CustomEvent", "{'event':'boss_killed'}" + MISMATCHED);
            fail();
        } catch (JSONException expected) {
            assertFalse(logs("DevToDev").contains("customEvent"));
        }
        assertFalse(logs("Firebase").contains("logEvent"));
        assertFalse(logs("Kochava").contains("sendEvent"));
    }

    @Test
    public void badParcelsThrowAndUnknownMethodsAreLogged() throws Exception {
        try {
            UKochava.processParcel("not json");
            fail();
        } catch (JSONException expected) {
        }
        devToDev("Unknown", "{}");
        kochava("Unknown", "{}");
        // Only the DevToDev and Kochava logs are checked; for RewardedAds an unknown method and
        // empty text need only pass without throwing.
        RewardedAds.onUnityParcel("{'methodName':'Unknown'}");
        RewardedAds.onUnityParcel("");
        assertTrue(logs("UDevToDev").contains("Missing implementation for method: Unknown"));
        assertTrue(logs("UKochava").contains("Missing implementation for method: Unknown"));
    }
}
