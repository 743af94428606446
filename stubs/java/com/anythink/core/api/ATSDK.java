/*
 * Stand-in for the AnyThink ad SDK's entry point (the real SDK is not served by any registry here).
 * There is no ad network behind it: init only keeps the application context for SdkManager.
 */
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

import com.anythink.core.common.base.SdkManager;

import java.util.Arrays;

public class ATSDK {
    private static final String TAG = "ATSDK";
    private static boolean networkLogDebug;

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static void integrationChecking(Context context) {
        if (networkLogDebug) {
            Log.i(TAG, "integration checking: ad SDK stand-in, no ad networks");
        }
    }

    public static void deniedUploadDeviceInfo(String... keys) {
        if (networkLogDebug) {
            Log.i(TAG, "denied upload: " + Arrays.toString(keys));
        }
    }

    public static void init(Context context, String appId, String appKey) {
        SdkManager.getInstance().setContext(context.getApplicationContext());
    }
}
