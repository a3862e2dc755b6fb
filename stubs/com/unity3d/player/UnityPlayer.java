/*
 * Only logs the object, method and message.
 */
package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's message entry: logs each message under the tag "Unity" instead
 * of handing it to a game object's script.
 */
public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + " " + message);
    }
}
