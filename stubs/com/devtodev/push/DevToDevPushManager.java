package com.devtodev.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Stand-in for the DevToDev push SDK: logs the launch intent it is set up with and the data of
 * each push it is asked to show; no notification is posted.
 */
public class DevToDevPushManager {
    public static void init(Intent intent) {
        Log.i("DevToDev", "push init " + intent);
    }

    public static void displayPushNotification(Context context, RemoteMessage message) {
        Log.i("DevToDev", "displayPushNotification " + message.getData());
    }
}
