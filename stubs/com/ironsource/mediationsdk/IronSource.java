/*
 * Tracks readiness in static flags. init marks each named unit ready, loadInterstitial copies the
 * interstitial flag into the loaded flag, and showInterstitial consumes that loaded flag before
 * queuing its fixed event names. The ready flags are never reset. post captures the listeners at
 * call time, so a listener set afterwards misses events already queued. A test can call
 * closeNextVideoUnrewarded to make the next shown video close without the rewarded event.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;

/**
 * Stand-in for the IronSource ads SDK, an ad service that is not rebuilt: no ad is fetched or
 * shown. A unit is ready after init with a non-empty key. Listener events are posted to the main
 * looper, never raised inside the call, as the SDK does. Each call and event is logged under the
 * tag "IronSource".
 */
public class IronSource {
    private static final String TAG = "IronSource";

    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL }

    private static boolean videoReady = false;
    private static boolean interstitialReady = false;
    private static boolean interstitialLoaded = false;
    private static boolean closeNextVideoUnrewarded = false;
    private static RewardedVideoListener videoListener;
    private static InterstitialListener interstitialListener;

    public static void setConsent(boolean consent) {
        Log.i(TAG, "setConsent " + consent);
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        videoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void init(Activity activity, String appKey, AD_UNIT... units) {
        if (appKey == null || appKey.length() == 0) {
            Log.e(TAG, "init refused: empty app key");
            return;
        }
        Log.i(TAG, "init " + appKey + " " + Arrays.toString(units) + " in " + activity);
        for (AD_UNIT unit : units) {
            if (unit == AD_UNIT.REWARDED_VIDEO) videoReady = true;
            else interstitialReady = true;
        }
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity);
    }

    public static boolean isRewardedVideoAvailable() {
        return videoReady;
    }

    public static void showRewardedVideo() {
        Log.i(TAG, "showRewardedVideo");
        if (!videoReady) {
            post("video show failed");
        } else if (closeNextVideoUnrewarded) {
            closeNextVideoUnrewarded = false;
            post("video opened", "video closed");
        } else {
            post("video opened", "video rewarded", "video closed");
        }
    }

    /** For tests only: the next video shown closes without a reward. */
    public static void closeNextVideoUnrewarded() {
        closeNextVideoUnrewarded = true;
    }

    public static void loadInterstitial() {
        Log.i(TAG, "loadInterstitial");
        interstitialLoaded = interstitialReady;
        post(interstitialLoaded ? "interstitial ready" : "interstitial load failed");
    }

    public static boolean isInterstitialReady() {
        return interstitialLoaded;
    }

    public static void showInterstitial() {
        Log.i(TAG, "showInterstitial");
        if (interstitialLoaded) {
            interstitialLoaded = false;
            post("interstitial opened", "interstitial show succeeded", "interstitial closed");
        } else {
            post("interstitial show failed");
        }
    }

    private static void post(final String... events) {
        final RewardedVideoListener video = videoListener;
        final InterstitialListener interstitial = interstitialListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (String event : events) {
                    Log.i(TAG, event);
                    if (event.startsWith("video") && video != null) fire(video, event);
                    if (event.startsWith("interstitial") && interstitial != null) fire(interstitial, event);
                }
            }
        });
    }

    private static void fire(RewardedVideoListener listener, String event) {
        if (event.equals("video opened")) listener.onRewardedVideoAdOpened();
        else if (event.equals("video rewarded")) listener.onRewardedVideoAdRewarded(new Placement("DefaultRewardedVideo"));
        else if (event.equals("video closed")) listener.onRewardedVideoAdClosed();
        else listener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
    }

    private static void fire(InterstitialListener listener, String event) {
        if (event.equals("interstitial ready")) listener.onInterstitialAdReady();
        else if (event.equals("interstitial load failed")) listener.onInterstitialAdLoadFailed(new IronSourceError(508, "Interstitial not initialised"));
        else if (event.equals("interstitial opened")) listener.onInterstitialAdOpened();
        else if (event.equals("interstitial show succeeded")) listener.onInterstitialAdShowSucceeded();
        else if (event.equals("interstitial closed")) listener.onInterstitialAdClosed();
        else listener.onInterstitialAdShowFailed(new IronSourceError(509, "No interstitial loaded"));
    }
}
