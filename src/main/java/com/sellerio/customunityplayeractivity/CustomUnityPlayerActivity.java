/*
 * Extends the Unity activity to record itself in a static field once created, and to forward
 * resume and pause to RewardedAds, each after the superclass call.
 */
package com.sellerio.customunityplayeractivity;

import android.os.Bundle;

import com.sellerio.ads.RewardedAds;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The program's start. The wrappers reach the running activity through lastActivity.
 */
public class CustomUnityPlayerActivity extends UnityPlayerActivity {
    /**
     * Holds the most recently created instance; nothing here ever clears it.
     */
    public static CustomUnityPlayerActivity lastActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        RewardedAds.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        RewardedAds.onPause();
    }
}
