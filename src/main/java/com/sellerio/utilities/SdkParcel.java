/*
 * Parses Unity's parcel text into three public fields that callers read directly; nothing checks
 * that methodName is present.
 */
package com.sellerio.utilities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parcel from Unity: {"methodName": "...", "arguments": {...}, "data": {...}}. Each field is
 * null when the parcel lacks it.
 */
public class SdkParcel {
    public String methodName;
    public JSONObject arguments;
    public JSONObject data;

    /**
     * Returns null for a null or empty text and throws JSONException for text that is not JSON.
     */
    public static SdkParcel readParcel(String text) throws JSONException {
        if (text == null || text.length() == 0){
            return null;
        }

        JSONObject js = new JSONObject(text);
        SdkParcel parcel = new SdkParcel();
        // The null fallback keeps a missing name as null rather than an empty string; a missing or
        // non-object arguments or data value likewise becomes null.
        parcel.methodName = js.optString("methodName", null);
        parcel.arguments = js.optJSONObject("arguments");
        parcel.data = js.optJSONObject("data");
        return parcel;
    }
}
