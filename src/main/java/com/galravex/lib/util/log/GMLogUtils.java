/*
 * Writes debug and error lines to logcat under the fixed tag GMSDK.
 */
package com.galravex.lib.util.log;

import android.util.Log;

public class GMLogUtils {

    private static final String TAG = "GMSDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
