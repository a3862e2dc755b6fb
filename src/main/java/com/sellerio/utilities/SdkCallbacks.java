/*
 * Wraps the result with its id and delivers it as one JSON string, so id 3 with {"ok":true} sends
 * {"callback":3,"data":{"ok":true}}.
 */
package com.sellerio.utilities;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers Unity: its SdkCallbacks object gets {"callback": id, "data": result} in OnCallback.
 */
public class SdkCallbacks {
    public static void sendCallback(int id, JSONObject result) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("callback", id);
        object.put("data", result);
        UnityPlayer.UnitySendMessage("SdkCallbacks", "OnCallback", object.toString());
    }
}
