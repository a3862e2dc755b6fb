/*
 * Only init validates anything: a null or empty app id or secret throws IllegalArgumentException
 * before logging. getActivePlayer returns the same static ActivePlayer on every call, and its
 * setUserData only writes to the log, as the other methods do.
 */
package com.devtodev.core;

import android.content.Context;
import android.util.Log;

import com.devtodev.core.data.metrics.aggregated.events.CustomEventParams;

/**
 * Stand-in for the DevToDev analytics SDK, which no registry serves: each call is logged under
 * the tag "DevToDev" with what it carried, instead of being sent to DevToDev's servers.
 */
public class DevToDev {
    private static final String TAG = "DevToDev";

    public static class ActivePlayer {
        public void setUserData(String key, Object value) {
            Log.i(TAG, "setUserData " + key + "=" + value);
        }
    }

    private static final ActivePlayer activePlayer = new ActivePlayer();

    public static void init(Context context, String appId, String appSecret) {
        if (appId == null || appId.length() == 0 || appSecret == null || appSecret.length() == 0) {
            throw new IllegalArgumentException("DevToDev needs an app id and a secret");
        }
        Log.i(TAG, "init " + appId + " in " + context);
    }

    public static void setTrackingAvailability(boolean available) {
        Log.i(TAG, "setTrackingAvailability " + available);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    public static void replaceUserId(String userId, String newUserId) {
        Log.i(TAG, "replaceUserId " + userId + " -> " + newUserId);
    }

    public static void setCurrentLevel(int level) {
        Log.i(TAG, "setCurrentLevel " + level);
    }

    public static void customEvent(String eventName, CustomEventParams params) {
        Log.i(TAG, "customEvent " + eventName + " " + params);
    }

    public static void levelUp(int level) {
        Log.i(TAG, "levelUp " + level);
    }

    public static void tutorialCompleted(int step) {
        Log.i(TAG, "tutorialCompleted " + step);
    }

    public static void realPayment(String transaction, float price, String productId, String currency) {
        Log.i(TAG, "realPayment " + transaction + " " + price + " " + currency + " for " + productId);
    }

    public static void inAppPurchase(String purchaseId, String purchaseType, int amount, int price, String currency) {
        Log.i(TAG, "inAppPurchase " + purchaseId + " " + purchaseType + " x" + amount + " for " + price + " " + currency);
    }

    public static ActivePlayer getActivePlayer() {
        return activePlayer;
    }
}
