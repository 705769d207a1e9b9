package com.zenratra.sdk.datdaacqu;

import android.util.Log;

/**
 * The SDK's logcat output. Debug and warning lines are written only while the log switch is on;
 * errors are always written.
 */
public class LogUtils {
    private static final String TAG = "YFDataAgent";
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (debug) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
