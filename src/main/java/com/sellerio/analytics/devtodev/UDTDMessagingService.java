/*
 * Routes each incoming Firebase Cloud Messaging message either to the DevToDev push manager for
 * display or to the base FirebaseMessagingService handling, chosen by a marker key in the
 * message's data map.
 */
package com.sellerio.analytics.devtodev;

import android.util.Log;

import com.devtodev.push.DevToDevPushManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class UDTDMessagingService extends FirebaseMessagingService {
	private static final String TAG = "UDTDMessagingService";


	public UDTDMessagingService()
	{
		super();
	}

	@Override
	public void onMessageReceived(RemoteMessage message)
	{
		try {
			Map<String, String> data = message.getData();
			// DevToDev pushes carry the "_k" key; everything else goes to the default handler
			if(data!=null && data.containsKey("_k"))
			{
				DevToDevPushManager.displayPushNotification(this, message);
			}
			else
			{
				super.onMessageReceived(message);
			}
		}
		catch(Throwable t)
		{
			// Catching Throwable means any exception or error raised while routing or displaying
			// the push is only logged and does not leave this callback.
			Log.e(TAG, "onMessageReceived failed", t);
		}
	}
}
