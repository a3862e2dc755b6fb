/*
 * Stores the token and the callback id in static fields, where a callback id of 0 means none is
 * set. Both init and setPushCallback store their part and then call sendToken, which sends only
 * when both are known. So whichever call comes second triggers the send, and every later call
 * sends again.
 */
package com.sellerio.analytics.firebase;

import com.sellerio.utilities.SdkCallbacks;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the push token to Unity's callback. The token and the callback id may come in either
 * order; the token is sent whenever both are known.
 */
public class UFirebasePushToken {
	private static String token = null;
	private static int callbackId = 0;

	public static void init() throws JSONException {
		token = FirebaseInstanceId.getInstance().getToken();
		sendToken();
	}

	public static void setPushCallback(int callback) throws JSONException {
		callbackId = callback;
		sendToken();
	}

	private static void sendToken() throws JSONException {
		if (token != null && callbackId != 0) {
			JSONObject object = new JSONObject();
			object.put("token", token);
			SdkCallbacks.sendCallback(callbackId, object);
		}
	}
}
