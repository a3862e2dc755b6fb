/*
 * Performs no checks and never throws.
 */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the IronSource ads SDK's integration check: logs which activity it was asked to
 * check; there are no adapters here to verify.
 */
public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.i("IronSource", "validateIntegration " + activity);
    }
}
