/*
 * Dispatches string-encoded command parcels to the DevToDev analytics SDK: processParcel decodes
 * the string into an SdkParcel, and its methodName selects a handler that maps parcel.arguments
 * onto one DevToDev call. Tutorial, RealPayment and InAppPurchase also pass the same parcel to
 * customEvent, which reads the event's parameters from parcel.data. Three static flags shared by
 * initialize and initialUserData gate push setup, which runs once, after both Initialize has
 * succeeded and InitialUserData has arrived, in either order.
 * CustomUnityPlayerActivity.lastActivity must be set before Initialize and before push setup.
 */
package com.sellerio.analytics.devtodev;

import android.support.annotation.Keep;
import android.util.Log;

import com.sellerio.analytics.firebase.UFirebasePushToken;
import com.sellerio.customunityplayeractivity.CustomUnityPlayerActivity;
import com.sellerio.utilities.SdkParcel;
import com.devtodev.core.DevToDev;
import com.devtodev.core.data.metrics.aggregated.events.CustomEventParams;
import com.devtodev.core.utils.log.CoreLog;
import com.devtodev.push.DevToDevPushManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class UDevToDev {
	private static final String TAG = "UDevToDev";

	/**
	 * Codes for the "type" field of key/value entries; entries with any other code are skipped.
	 */
	private static final int Type_Int                  = 1;
	private static final int Type_String               = 2;

	private static boolean pushInitFinished = false;
	/**
	 * 0 means Initialize has not run, 2 means DevToDev.init returned normally, and 1 means init
	 * was attempted and threw.
	 */
	private static int initStatus = 0;
	private static boolean userDataPresent = false;

	private static final String Method_CustomEvent = "CustomEvent";
	private static final String Method_SetUserData = "SetUserData";
	private static final String Method_Tutorial = "Tutorial";
	private static final String Method_LevelUp = "LevelUp";
	private static final String Method_InAppPurchase = "InAppPurchase";
	private static final String Method_SetPushTokenCallback = "SetPushTokenCallback";
	private static final String Method_RealPayment = "RealPayment";
	private static final String Method_Initialize = "Initialize";
	private static final String Method_InitialUserData = "InitialUserData";

	/**
	 * Reads data.list as an array of {key, type, value} objects, for example
	 * [{"key":"gold","type":1,"value":5}] gives putInteger("gold", 5). It returns null when data
	 * is null or the list is missing or empty, so customEvent then sends null params. Non-object
	 * entries are skipped, while a missing or mistyped value makes getInt or getString throw a
	 * JSONException out of the caller.
	 */
	private static CustomEventParams readCustomEventParams(JSONObject data) throws JSONException {
		if(data == null)
		{
			return null;
		}

		CustomEventParams customEventParams = null;

		JSONArray arr = data.optJSONArray("list");
		if(arr!=null && arr.length()>0) {
			customEventParams = new CustomEventParams();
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
							customEventParams.putInteger(key, obj.getInt("value"));
						}
						else  if(type==Type_String)
						{
							customEventParams.putString(key, obj.getString("value"));
						}
					}
				}
			}
		}


		return customEventParams;
	}

	/**
	 * Sets the user id, swaps it for newUserId only when that argument is present (the null
	 * fallback makes it null when absent), and sets the level (0 when missing). It then records
	 * that user data exists and tries push setup.
	 */
	private static void initialUserData(SdkParcel parcel)
	{
		setLogLevel();
		JSONObject data = parcel.arguments;
		String userId = data.optString("userId");
		String newUserId = data.optString("newUserId", null);
		DevToDev.setUserId(userId);
		if(newUserId!=null)
			DevToDev.replaceUserId(userId, newUserId);
		DevToDev.setCurrentLevel(data.optInt("level"));

		userDataPresent = true;
		initPushIfNeeded();
	}
	// Push is initialized only once, after both the SDK init and the user data have arrived
	private static void initPushIfNeeded()
	{
		// All three checks are needed: push setup waits for both the SDK init and the user data,
		// and pushInitFinished stops a later InitialUserData from running it again.
		if(!pushInitFinished && userDataPresent && initStatus == 2) {
			pushInitFinished = true;
			DevToDevPushManager.init(CustomUnityPlayerActivity.lastActivity.getIntent());
		}
	}
	private static void setLogLevel()
	{
		CoreLog.setLogEnabled(
				false
		);
	}

	/**
	 * Runs the SDK init only while initStatus is 0, so a repeat call after success or failure does
	 * nothing. On success the status becomes 2 and push setup is tried; if anything throws, the
	 * error is logged and the status falls to 1, so init is never retried.
	 */
	private static void initialize(SdkParcel parcel)
	{
		if(initStatus==0) {
			try {
				setLogLevel();
				DevToDev.setTrackingAvailability(true);

				JSONObject data = parcel.arguments;
				String appId = data.optString("appId");
				String appSecret = data.optString("appSecret");

				DevToDev.init(CustomUnityPlayerActivity.lastActivity,
						appId,
						appSecret);
				initStatus = 2;
				initPushIfNeeded();
			}
			catch(Throwable t)
			{
				Log.e(TAG, "Can't init DevToDev", t);
			}
		}
		if(initStatus!=2)
		{
			initStatus = 1;
		}
	}

	/**
	 * Sends nothing when arguments is null or "event" is missing or empty, which lets the
	 * Tutorial, RealPayment and InAppPurchase handlers add a custom event only when the parcel
	 * names one.
	 */
	private static void customEvent(SdkParcel parcel) throws JSONException {

		JSONObject data = parcel.arguments;
		if(data!=null) {
			String eventName = data.optString("event");
			if (eventName != null && eventName.length() > 0) {
				CustomEventParams params = readCustomEventParams(parcel.data);
				DevToDev.customEvent(eventName, params);
			}
		}

	}

	private static void levelUp(SdkParcel parcel) throws JSONException {
		// getInt throws when "level" is missing, and the JSONException propagates out of
		// processParcel.
		DevToDev.levelUp(parcel.arguments.getInt("level"));
	}

	private static void tutorial(SdkParcel parcel) throws JSONException {
		DevToDev.tutorialCompleted(parcel.arguments.getInt("step"));
		customEvent(parcel);
	}

	/**
	 * Sets one key/value on the active player, an int or a string chosen by "type"; an unknown
	 * type is ignored.
	 */
	private static void setUserData(SdkParcel parcel) throws JSONException {

		JSONObject data = parcel.arguments;

		String key = data.optString("key");
		int type = data.optInt("type", 0);
		if(key!=null)
		{
			if(type==Type_Int)
			{
				DevToDev.getActivePlayer().setUserData(key, data.getInt("value"));
			}
			else if(type==Type_String)
			{
				DevToDev.getActivePlayer().setUserData(key, data.getString("value"));
			}
		}
	}

	private static void realPayment(SdkParcel parcel) throws JSONException {
		// Send info about user real payment to DevToDev
		DevToDev.realPayment(
				parcel.arguments.getString("transaction"), // Transaction ID from the response resulting from a successful payment
				(float) parcel.arguments.getDouble("price"),          // The amount of real money the user paid
				parcel.arguments.getString("productId"),  // The in-game product ID
				parcel.arguments.getString("currency")    // The currency in which the purchase was made
		);
		customEvent(parcel);
	}

	private static void inAppPurchase(SdkParcel parcel) throws JSONException {
		JSONObject data = parcel.arguments;
		// All five fields are required: a missing one throws before the purchase or the follow-up
		// custom event is sent.
		DevToDev.inAppPurchase(data.getString("id"),
				data.getString("type"),
				data.getInt("amount"),
				data.getInt("price"),
				data.getString("currency"));

		customEvent(parcel);
	}

	private static void setPushTokenCallback(SdkParcel parcel) throws JSONException {
		// Stores the callback number in UFirebasePushToken for later use there.
		UFirebasePushToken.setPushCallback(parcel.arguments.getInt("callback"));
	}

	@Keep
	public static void processParcel(final String str_parcel) throws JSONException
	{
		// An unknown method is only logged. Except initialize, the handlers do not catch
		// exceptions, so a JSONException reaches the caller.
		final SdkParcel parcel = SdkParcel.readParcel(str_parcel);

		if (Method_CustomEvent.equals(parcel.methodName)) {
			customEvent(parcel);
		}
		else if (Method_SetUserData.equals(parcel.methodName)) {
			setUserData(parcel);
		}
		else if (Method_Tutorial.equals(parcel.methodName)) {
			tutorial(parcel);
		}
		else if (Method_LevelUp.equals(parcel.methodName)) {
			levelUp(parcel);
		}
		else if (Method_InAppPurchase.equals(parcel.methodName)) {
			inAppPurchase(parcel);
		}
		else if (Method_SetPushTokenCallback.equals(parcel.methodName)) {
			setPushTokenCallback(parcel);
		}
		else if (Method_Initialize.equals(parcel.methodName)) {
			initialize(parcel);
		}
		else if (Method_RealPayment.equals(parcel.methodName)) {
			realPayment(parcel);
		}
		else if (Method_InitialUserData.equals(parcel.methodName)) {
			initialUserData(parcel);
		}
		else {
			Log.e(TAG, "Missing implementation for method: " + parcel.methodName);
		}
	}
}
