/*
 * Carries string commands from Unity to IronSource rewarded video and interstitial ads, and
 * reports each show's outcome back to Unity through SdkCallbacks under the request's callback id.
 * onUnityParcel parses a parcel and picks a handler by method name. init registers the listeners
 * and starts both ad units, and only after it succeeds do the availability checks and
 * loadInterstitial take effect. Static slots hold at most one pending video request and one
 * pending interstitial request. The listener callbacks resolve the matching slot, either at once
 * or after a timer delay, and a request's callback is sent at most once because sendResult zeroes
 * its callback id before sending.
 */
package com.sellerio.ads;

import android.util.Log;

import com.sellerio.analytics.firebase.UFirebaseAnalytics;
import com.sellerio.anrcheck.AnrCheck;
import com.sellerio.customunityplayeractivity.CustomUnityPlayerActivity;
import com.sellerio.utilities.SdkCallbacks;
import com.sellerio.utilities.SdkParcel;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardedAds {
    private static final String TAG = "UCoreSdk/RewardedAds";

    private static boolean isDebugMode = false;
    private static boolean isInit = false;
    private static final String Method_Init = "init";
    private static final String Method_ShowVideo = "showVideo";
    private static final String Method_ShowInterstitial = "showInterstitial";
    private static final String Method_LoadInterstitial = "loadInterstitial";
    private static final String Method_EnableDebug = "enableDebug";

    /**
     * Passes the activity lifecycle on to IronSource using the last Unity activity. Any Throwable
     * is logged and not rethrown, so a failure here does not break the host activity's lifecycle.
     */
    public static void onResume(){
        try {
            IronSource.onResume(CustomUnityPlayerActivity.lastActivity);
        }
        catch (Throwable tr){
            Log.e(TAG, "onResume failed", tr);
        }
    }

    public static void onPause(){
        try {
            IronSource.onPause(CustomUnityPlayerActivity.lastActivity);
        }
        catch (Throwable tr){
            Log.e(TAG, "onPause failed", tr);
        }
    }

    /**
     * Resolves the pending video at once. It does nothing when no video is pending, for example
     * when a reward arrives after the close timer has already answered false.
     */
    private static void sendVideoResult(boolean result){
        if (lastVideo != null) lastVideo.sendResult(result);
    }

    /**
     * Compares by identity, so an older request finishing late cannot free the slot of a newer
     * request that replaced it.
     */
    private static void removeVideo(ShowVideo video){
        if (lastVideo == video){
            lastVideo = null;
        }
    }

    private static void sendVideoResultLater(boolean result){
        if (lastVideo != null) lastVideo.sendDelayed(result);
    }

    private static void sendInterstitialResult(boolean result){
        if (lastInterstitial != null) lastInterstitial.sendResult(result);
    }

    /**
     * Clears the loading flag together with the slot, so a finished or failed show allows the next
     * loadInterstitial call.
     */
    private static void removeInterstitial(ShowInterstitial interstitial){
        if (lastInterstitial == interstitial){
            lastInterstitial = null;
            isInterstitialLoadingInProgress = false;
        }
    }

    private static void sendInterstitialResultLater(boolean result){
        if (lastInterstitial != null) lastInterstitial.sendDelayed(result);
    }

    /**
     * Only the closed, rewarded and show-failed events affect the pending request, and the other
     * events are ignored.
     */
    private static class VideoListener implements RewardedVideoListener {
        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoAdClosed() {
            // A close answers false only after 4000 ms, which leaves time for
            // onRewardedVideoAdRewarded. If the reward arrives within the delay, sendResult(true)
            // frees the slot and cancels this timer, so the false result is never sent. If the
            // reward came first, the slot is already empty and this call does nothing.
            sendVideoResultLater(false);
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean b) {

        }

        @Override
        public void onRewardedVideoAdStarted() {

        }

        @Override
        public void onRewardedVideoAdEnded() {

        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            sendVideoResult(true);
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            Log.e(TAG, "onRewardedVideoAdShowFailed: " + ironSourceError);
            sendVideoResult(false);
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {

        }
    }

    private static class InterstitialImplListener implements InterstitialListener {

        @Override
        public void onInterstitialAdReady() {

        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError e) {
            Log.e(TAG, "onInterstitialAdLoadFailed: " + e);
            isInterstitialLoadingInProgress = false;
        }

        @Override
        public void onInterstitialAdOpened() {

        }

        @Override
        public void onInterstitialAdClosed() {
            // A closed interstitial counts as success, reported 2000 ms later through the
            // request's timer.
            sendInterstitialResultLater(true);
        }

        @Override
        public void onInterstitialAdShowSucceeded() {

        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError e) {
            Log.e(TAG, "onInterstitialAdShowFailed: " + e);
            // A show failure answers false at once and cancels any delayed result still pending.
            sendInterstitialResult(false);
        }

        @Override
        public void onInterstitialAdClicked() {

        }
    }

    /**
     * Returns null only when the parcel has no arguments object. A missing "callback" key makes
     * optInt return 0, so the request still takes the slot, but no callback is ever sent for it.
     */
    private static ShowVideo createShowVideo(SdkParcel parcel){
        JSONObject js = parcel.arguments;

        ShowVideo video = null;
        if (js != null){
            video = new ShowVideo();
            video.callbackId = js.optInt("callback");
        }

        return video;
    }

    private static ShowInterstitial createShowInterstitial(SdkParcel parcel){
        JSONObject js = parcel.arguments;

        ShowInterstitial interstitial = null;
        if (js != null){
            interstitial = new ShowInterstitial();
            interstitial.callbackId = js.optInt("callback");
        }

        return interstitial;
    }

    private static ShowVideo lastVideo = null;

    private static ShowInterstitial lastInterstitial = null;

    /**
     * appKey stays null only when there are no arguments, because optString returns a string even
     * when "id" is absent.
     */
    private static void init(SdkParcel parcel){
        String appKey = null;
        JSONObject js = parcel.arguments;
        if (js != null){
            appKey = js.optString("id");
        }

        if (appKey != null){
            // init status 1 means Firebase could not be set up
            if (UFirebaseAnalytics.getInitStatus() == 1){
                Log.e(TAG, "Firebase is not available. Skip RewardedAds init");
                return;
            }

            AnrCheck.setMessage("IrnS.init");
            CustomUnityPlayerActivity activity = CustomUnityPlayerActivity.lastActivity;
            IronSource.setConsent(true);
            // Each listener is set before its ad unit's init call. isInit becomes true only after
            // both init calls return without throwing.
            IronSource.setRewardedVideoListener(new VideoListener());
            IronSource.init(activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
            IronSource.setInterstitialListener(new InterstitialImplListener());
            IronSource.init(activity, appKey, IronSource.AD_UNIT.INTERSTITIAL);
            isInit = true;

            if (isDebugMode){
                IntegrationHelper.validateIntegration(activity);
            }
        }
    }

    private static void showVideo(SdkParcel parcel){
        if (isDebugMode){
            Log.d(TAG, "Show video");
        }
        ShowVideo video = createShowVideo(parcel);

        if (video != null){
            // Only one video request can be pending at a time. A second request is answered false
            // right away and leaves the pending one in place.
            if (lastVideo == null){
                lastVideo = video;
                try {
                    IronSource.showRewardedVideo();
                }
                catch (Throwable tr){
                    Log.e(TAG, "Show video failed", tr);
                    // The slot was already taken above, so this frees it again and tells Unity the
                    // show failed.
                    sendVideoResult(false);
                }
            }
            else
            {
                Log.e(TAG, "Another video is playing");
                video.sendResult(false);
            }
        }
        else{
            Log.e(TAG, "Can't show video. Empty parcel. " + parcel);
        }
    }

    private static void showInterstitial(SdkParcel parcel){
        if (isDebugMode){
            Log.d(TAG, "Show interstitial");
        }
        ShowInterstitial interstitial = createShowInterstitial(parcel);

        if (interstitial != null){
            // Follows the same single-slot rule as showVideo. A request made while one is pending
            // is answered false and does not replace it.
            if (lastInterstitial == null){
                lastInterstitial = interstitial;
                try {
                    IronSource.showInterstitial();
                }
                catch (Throwable tr){
                    Log.e(TAG, "Show interstitial failed", tr);
                    sendInterstitialResult(false);
                }
            }
            else
            {
                Log.e(TAG, "Another interstitial is playing");
                interstitial.sendResult(false);
            }
        }
        else{
            Log.e(TAG, "Can't show interstitial. Empty parcel. " + parcel);
        }
    }

    private static boolean isInterstitialLoadingInProgress = false;
    private static void loadInterstitial(){

        // Prevents overlapping loads. The flag is cleared by a load failure, a thrown load call,
        // or removeInterstitial when a shown interstitial finishes.
        if (isInit && !isInterstitialLoadingInProgress){
            if (isDebugMode){
                Log.d(TAG, "Load interstitial");
            }

            try {
                IronSource.loadInterstitial();
                // The flag is set only after the load call returns, so a thrown call leaves
                // loading allowed.
                isInterstitialLoadingInProgress = true;
            }
            catch (Throwable tr){
                Log.e(TAG, "Can't load interstitial", tr);
                isInterstitialLoadingInProgress = false;
            }
        }
    }

    private static void enableDebug(){
        isDebugMode = true;
    }

    /**
     * Holds one pending video request and its optional delayed result.
     */
    private static class ShowVideo {
        int callbackId = 0;

        /**
         * This can run on the Timer's background thread as well as from listener callbacks. The
         * method lock stops two calls that overlap on the same request from both reading a
         * non-zero callbackId.
         */
        synchronized void sendResult(boolean result){
            // Runs before the callback is sent, so a new showVideo issued from the callback finds
            // the slot free, and also for a request without a callback id.
            RewardedAds.removeVideo(this);
            if (callbackId != 0){
                int id = callbackId;
                callbackId = 0;

                try{
                    JSONObject object = new JSONObject();
                    object.put("success", result);
                    SdkCallbacks.sendCallback(id, object);
                }
                catch (JSONException ex){
                    Log.e(TAG, "Send callback failed", ex);
                }
            }

            // Stops a delayed result that is still scheduled, so a request resolved directly is
            // never answered a second time.
            cancel();
        }

        /**
         * The pending delayed send, or null when there is none. cancel also stops the Timer's
         * thread.
         */
        Timer timer = null;
        void cancel(){
            if (timer != null){
                timer.cancel();
                timer = null;
            }
        }
        void sendDelayed(final boolean result){
            // Cancelling first means a repeated close restarts the 4000 ms delay instead of
            // leaving two timers that would race.
            cancel();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendResult(result);
                }
            }, 4000L);
        }
    }

    /**
     * Mirrors ShowVideo, but it also resets the interstitial loading flag through
     * removeInterstitial, and its delayed send waits 2000 ms.
     */
    private static class ShowInterstitial {
        int callbackId = 0;

        void sendResult(boolean result){
            // Also resets isInterstitialLoadingInProgress, so a new load is allowed after a shown
            // interstitial has finished, with or without a callback id.
            RewardedAds.removeInterstitial(this);
            if (callbackId != 0){
                int id = callbackId;
                callbackId = 0;

                try{
                    JSONObject object = new JSONObject();
                    object.put("success", result);
                    SdkCallbacks.sendCallback(id, object);
                }
                catch (JSONException ex){
                    Log.e(TAG, "Send callback failed", ex);
                }
            }

            cancel();
        }

        Timer timer = null;
        void cancel(){
            if (timer != null){
                timer.cancel();
                timer = null;
            }
        }
        void sendDelayed(final boolean result){
            // Replaces any earlier timer, so only the latest delayed result can fire.
            cancel();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendResult(result);
                }
            }, 2000L);
        }
    }

    /**
     * Returns false before a successful init and whenever the IronSource check throws, so callers
     * get a plain yes or no answer.
     */
    public static boolean isVideoAvailable() {
        if (!isInit){
            return false;
        }

        if (isDebugMode){
            Log.d(TAG, "Check isVideoAvailable");
        }
        boolean result = false;
        try {
            result = IronSource.isRewardedVideoAvailable();
        }
        catch (Throwable e) {
            Log.e(TAG, "Can't check availability", e);
        }

        return result;
    }

    /**
     * Works like isVideoAvailable but asks whether an interstitial is ready. It returns false
     * before init or when the check throws.
     */
    public static boolean isInterstitialAvailable() {
        if (!isInit){
            return false;
        }

        if (isDebugMode){
            Log.d(TAG, "Check isInterstitialAvailable");
        }
        boolean result = false;
        try {
            result = IronSource.isInterstitialReady();
        }
        catch (Throwable e) {
            Log.e(TAG, "Can't check interstitial availability", e);
        }

        return result;
    }

    /**
     * Each parcel is matched by exact method name. A null parcel, a null method name or an unknown
     * name is ignored without any reply to Unity.
     */
    public static void onUnityParcel(String data) throws JSONException {
        SdkParcel parcel = SdkParcel.readParcel(data);

        if (parcel != null && parcel.methodName != null){
            if (Method_ShowVideo.equals(parcel.methodName)){
                showVideo(parcel);
            }
            else if (Method_Init.equals(parcel.methodName)){
                init(parcel);
            }
            else if (Method_EnableDebug.equals(parcel.methodName)){
                enableDebug();
            }
            else if (Method_LoadInterstitial.equals(parcel.methodName)){
                loadInterstitial();
            }
            else if (Method_ShowInterstitial.equals(parcel.methodName)){
                showInterstitial(parcel);
            }
        }
    }
}
