/*
 * Logs message data; onBind returns null, refusing binds.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for Firebase Cloud Messaging's service: the default handler logs the data of a message
 * under the tag "Firebase".
 */
public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
        Log.i("Firebase", "onMessageReceived " + message.getData());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
