/*
 * Bridges string-encoded command parcels to the Kochava tracker: processParcel decodes the parcel
 * and its methodName selects configuration, a custom event or a purchase event. Init configures
 * the tracker with the application context of CustomUnityPlayerActivity.lastActivity and the app
 * token from the arguments. The event handlers build Tracker.Event objects from parcel.arguments
 * and parcel.data, and each handler catches and logs its own failures.
 */
package com.sellerio.analytics.kochava;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;

import com.sellerio.customunityplayeractivity.CustomUnityPlayerActivity;
import com.sellerio.utilities.SdkParcel;
import com.kochava.base.Tracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class UKochava {
	private static final String TAG = "UKochava";

	private static final int Type_Int                  = 1;
	private static final int Type_String               = 2;

	private static final String Method_Init = "Init";
	private static final String Method_Event = "Event";
	private static final String Method_RealPayment = "RealPayment";

	/**
	 * Each call configures the tracker again with the given token and a log level taken from
	 * "isDebug".
	 */
	private static void init(SdkParcel parcel) {
		try {
			Context context = CustomUnityPlayerActivity.lastActivity.getApplicationContext();
			String appToken = parcel.arguments.optString("appToken");

			int isDebug = parcel.arguments.optInt("isDebug", 0);
			// Kochava log level: 4 in debug builds, 1 otherwise
			int logLevel = (isDebug > 0)?4:1;

			Tracker.configure(new Tracker.Configuration(context)
					.setAppGuid(appToken)
					.setLogLevel(logLevel));
		}
		catch(Throwable t)
		{
			Log.e(TAG, "Can't init Kochava", t);
		}
	}

	private static void logRealPayment(SdkParcel parcel) {
		try {
			// A missing price becomes 0, so the purchase event is still sent.
			double price = parcel.arguments.optDouble("price", 0);
			String productId = parcel.arguments.optString("productId");
			String currency = parcel.arguments.optString("currency");

			// Event type 6 is the Kochava purchase event
			Tracker.sendEvent(new Tracker.Event(6)
					.setPrice(price)
					.setName(productId)
					.setCurrency(currency));
		}
		catch(Throwable t)
		{
			Log.e(TAG, "Can't init Kochava", t);
		}
	}

	/**
	 * Unlike the other readers, this appends to the given event and keeps the value returned by
	 * addCustom. It returns the event unchanged when data is null or the list is missing or empty,
	 * and skips entries of unknown type.
	 */
	private static Tracker.Event readCustomEventParams(Tracker.Event e, JSONObject data) throws JSONException {
		if(data == null)
		{
			return e;
		}

		JSONArray arr = data.optJSONArray("list");
		if(arr!=null && arr.length()>0) {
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
							e = e.addCustom(key, obj.getInt("value"));
						}
						else  if(type==Type_String)
						{
							e = e.addCustom(key, obj.getString("value"));
						}
					}
				}
			}
		}


		return e;
	}


	/**
	 * The event name comes from the arguments and the custom fields from parcel.data. A bad entry
	 * value throws, so the event is logged as an error and not sent.
	 */
	private static void logEvent(SdkParcel parcel) {
		try {
			String eventName = parcel.arguments.optString("event");
			Tracker.Event event = new Tracker.Event(eventName);
			event = readCustomEventParams(event, parcel.data);
			Tracker.sendEvent(event);
		}
		catch(Throwable t)
		{
			Log.e(TAG, "Can't init Kochava", t);
		}
	}


	@Keep
	public static void processParcel(final String str_parcel) throws JSONException
	{
		// Methods not listed here are only logged, because each handler already catches its own
		// errors.
		final SdkParcel parcel = SdkParcel.readParcel(str_parcel);

		if (Method_Event.equals(parcel.methodName)) {
			logEvent(parcel);
		}
		else if (Method_Init.equals(parcel.methodName)) {
			init(parcel);
		}
		else if (Method_RealPayment.equals(parcel.methodName)) {
			logRealPayment(parcel);
		}
		else {
			Log.e(TAG, "Missing implementation for method: " + parcel.methodName);
		}
	}
}
