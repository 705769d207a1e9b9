// Stand-in for the maker's utilities (com.zenratra.utils, not served by any registry): logcat.
package com.zenratra.utils;

import android.util.Log;

public class DLog {
    private static final String TAG = "DLog";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
