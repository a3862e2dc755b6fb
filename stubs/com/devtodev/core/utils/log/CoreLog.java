package com.devtodev.core.utils.log;

import android.util.Log;

/**
 * Stand-in for the DevToDev analytics SDK's own logging switch: logs the setting it was given.
 */
public class CoreLog {
    public static void setLogEnabled(boolean enabled) {
        Log.i("DevToDev", "setLogEnabled " + enabled);
    }
}
