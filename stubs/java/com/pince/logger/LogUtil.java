// Stand-in for the pince logger (not served): debug logging through android.util.Log.
package com.pince.logger;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
