package com.sellerio;

import android.os.Looper;

import com.ironsource.mediationsdk.IronSource;
import com.kochava.base.Tracker;
import com.sellerio.ads.RewardedAds;
import com.sellerio.analytics.devtodev.UDevToDev;
import com.sellerio.analytics.firebase.UFirebaseAnalytics;
import com.sellerio.analytics.firebase.UFirebasePushToken;
import com.sellerio.customunityplayeractivity.CustomUnityPlayerActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts as the program does: fresh static state, then a started CustomUnityPlayerActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {
    @Before
    public void startProgram() throws Exception {
        for (Class<?> type : new Class<?>[] {RewardedAds.class, UFirebaseAnalytics.class,
                UFirebasePushToken.class, UDevToDev.class, IronSource.class, Tracker.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    // Only boolean and int get typed defaults; every other field gets null, which
                    // a field of another primitive type would reject with an exception.
                    field.set(null, field.getType() == boolean.class ? Boolean.FALSE
                            : field.getType() == int.class ? (Object) 0 : null);
                }
            }
        }
        Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What was logged under the tag, a line a message. */
    protected static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    /** A parcel's text, as Unity sends it. */
    protected static String parcel(String method, String arguments) {
        // Single quotes are accepted by org.json's lenient parser, so parcel("init", "{}") gives
        // {'methodName':'init','arguments':{}}.
        return "{'methodName':'" + method + "','arguments':" + arguments + "}";
    }

    protected static String callback(int id, String data) {
        // For example, callback(1, "{\"success\":true}") gives SdkCallbacks.OnCallback
        // {"callback":1,"data":{"success":true}}, with no spaces, as JSONObject.toString writes
        // it.
        return "SdkCallbacks.OnCallback {\"callback\":" + id + ",\"data\":" + data + "}";
    }
}
