/*
 * Keeps the configured GUID in a static field. configure stores it only when it is non-empty.
 * sendEvent logs an event as its insertion-ordered value map, or logs it as dropped while no GUID
 * is set. The name constructor and setName share the key "name", so the later call wins.
 */
package com.kochava.base;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Kochava tracker, which no registry serves: events are logged under the tag
 * "Kochava" instead of being sent to Kochava's servers, and only once it is configured with an
 * app GUID.
 */
public class Tracker {
    private static final String TAG = "Kochava";
    private static String appGuid = null;

    public static class Configuration {
        private final Context context;
        private String appGuid;
        private int logLevel;

        public Configuration(Context context) {
            this.context = context;
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }

    public static class Event {
        private final Map<String, Object> values = new LinkedHashMap<String, Object>();

        public Event(int eventType) {
            values.put("type", eventType);
        }

        public Event(String eventName) {
            values.put("name", eventName);
        }

        public Event setPrice(double price) {
            values.put("price", price);
            return this;
        }

        public Event setName(String name) {
            values.put("name", name);
            return this;
        }

        public Event setCurrency(String currency) {
            values.put("currency", currency);
            return this;
        }

        public Event addCustom(String key, int value) {
            values.put(key, value);
            return this;
        }

        public Event addCustom(String key, String value) {
            values.put(key, value);
            return this;
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }

    public static void configure(Configuration configuration) {
        if (configuration.appGuid == null || configuration.appGuid.length() == 0) {
            Log.e(TAG, "not configured: no app GUID");
            return;
        }
        appGuid = configuration.appGuid;
        Log.i(TAG, "configured " + appGuid + " log level " + configuration.logLevel
                + " for " + configuration.context.getPackageName());
    }

    public static void sendEvent(Event event) {
        if (appGuid == null) {
            Log.e(TAG, "event dropped, not configured: " + event);
        } else {
            Log.i(TAG, "sendEvent " + event);
        }
    }
}
