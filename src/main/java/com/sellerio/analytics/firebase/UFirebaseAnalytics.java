/*
 * Bridges string-encoded command parcels to Firebase Analytics: processParcel decodes the parcel
 * and its methodName selects init, event logging, user property or user id. init obtains the
 * FirebaseAnalytics instance from CustomUnityPlayerActivity.lastActivity, stores it in a static
 * field and starts push token handling. The other handlers use that field and silently do nothing
 * until init has succeeded.
 */
package com.sellerio.analytics.firebase;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.util.Log;

import com.sellerio.customunityplayeractivity.CustomUnityPlayerActivity;
import com.sellerio.utilities.SdkParcel;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UFirebaseAnalytics {
	private static final String TAG = "UFirebaseAnalytics";

	private static final int Type_Int                  = 1;
	private static final int Type_String               = 2;

	private static FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * 0 before init, 2 once the FirebaseAnalytics instance was obtained, and 1 if that failed.
	 */
	private static int initStatus = 0;

	private static final String Method_LogEvent = "logEvent";
	private static final String Method_SetCustomValue = "setCustomValue";
	private static final String Method_SetUserId = "setUserId";
	private static final String Method_Init = "init";

	/**
	 * The status is set to 2 before UFirebasePushToken.init, so a failure there is logged but the
	 * status stays 2. Each call fetches the instance and starts push token handling again.
	 */
	private static void initFirebase()
	{
		try {
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(CustomUnityPlayerActivity.lastActivity);
			initStatus = 2;
			UFirebasePushToken.init();
		}
		catch(Throwable t)
		{
			Log.w(TAG, t);
		}
		if(initStatus!=2)
		{
			initStatus = 1;
		}
	}
	private static void setCustomValue(SdkParcel parcel) {
		try {
			// Calls that arrive before a successful init are dropped without logging.
			if (mFirebaseAnalytics != null) {
				String key = parcel.arguments.optString("key");
				String userValue = parcel.arguments.optString("value");
				if(key!=null && userValue!=null) {
					mFirebaseAnalytics.setUserProperty(key, userValue);
				}
			}
		}
		catch(Throwable t)
		{
			Log.w(TAG, t);
		}
	}
	private static void setUserId(SdkParcel parcel) {
		try {
			if (mFirebaseAnalytics != null) {
				String user_id = parcel.arguments.optString("userId");
				if(user_id!=null) {
					mFirebaseAnalytics.setUserId(user_id);
				}
			}
		}
		catch(Throwable t)
		{
			Log.w(TAG, t);
		}
	}

	/**
	 * Turns data.list entries of {key, type, value} into a Bundle, for example
	 * {"key":"level","type":2,"value":"a"} gives putString("level", "a"). It returns null when
	 * data is null or the list is missing or empty, and skips unknown types.
	 */
	private static Bundle getAdditionalParams(JSONObject data) throws JSONException {
		if(data == null)
		{
			return null;
		}

		Bundle params = null;

		JSONArray arr = data.optJSONArray("list");
		if(arr!=null && arr.length()>0) {
			params = new Bundle();
			int cnt = arr.length();
			for (int i = 0; i < cnt; ++i) {
				JSONObject obj = arr.optJSONObject(i);
				if(obj!=null)
				{
					String key = obj.optString("key");
					int type = obj.optInt("type", 0);
					if(key!=null)
					{
						if(type==Type_Int)
						{
							params.putInt(key, obj.getInt("value"));
						}
						else  if(type==Type_String)
						{
							params.putString(key, obj.getString("value"));
						}
					}
				}
			}
		}


		return params;
	}

	/**
	 * Any failure, including a bad value in the parameter list, is caught and logged, so the event
	 * is not sent.
	 */
	private static void logEvent(SdkParcel parcel) {
		try {
			if (mFirebaseAnalytics != null) {
				String eventName = parcel.arguments.optString("event");
				if(eventName!=null) {
					Bundle params = getAdditionalParams(parcel.data);
					mFirebaseAnalytics.logEvent(eventName, params);
				}
			}
		}
		catch(Throwable t)
		{
			Log.w(TAG, t);
		}
	}

	/**
	 * Lets other code check whether Firebase init has been attempted and whether it succeeded.
	 */
	public static int getInitStatus() {
		return initStatus;
	}

	@Keep
	public static void processParcel(final String str_parcel) throws JSONException
	{
		final SdkParcel parcel = SdkParcel.readParcel(str_parcel);

		if (parcel.methodName.equals(Method_LogEvent)) {
			logEvent(parcel);
		}
		else if (parcel.methodName.equals(Method_SetCustomValue)) {
			setCustomValue(parcel);
		}
		else if (parcel.methodName.equals(Method_SetUserId)) {
			setUserId(parcel);
		}
		else if (parcel.methodName.equals(Method_Init)) {
			initFirebase();
		}
		else {
			Log.e(TAG, "Missing implementation for method: " + parcel.methodName);
		}
	}
}
