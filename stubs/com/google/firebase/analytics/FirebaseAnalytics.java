package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics, which needs Google Play services and Google's servers: each
 * call is logged under the tag "Firebase" with what it carried.
 */
public class FirebaseAnalytics {
    private static final String TAG = "Firebase";
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException("FirebaseAnalytics needs a context");
        }
        if (instance == null) {
            instance = new FirebaseAnalytics();
            Log.i(TAG, "analytics started for " + context.getPackageName());
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }

    public void setUserId(String id) {
        Log.i(TAG, "setUserId " + id);
    }
}
