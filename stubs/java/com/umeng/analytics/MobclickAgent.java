// Stand-in for the analytics SDK (not served): logs page names and how long each page was shown.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * This stub only writes to Logcat, while Umeng's agent records the session and sends its
 * statistics to Umeng's servers.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static final Map<String, Long> resumedAt = new HashMap<>();

    public static synchronized void onResume(Context context) {
        String page = context.getClass().getSimpleName();
        resumedAt.put(page, SystemClock.elapsedRealtime());
        Log.d(TAG, "page start " + page);
    }

    public static synchronized void onPause(Context context) {
        String page = context.getClass().getSimpleName();
        Long start = resumedAt.remove(page);
        long ms = start == null ? 0 : SystemClock.elapsedRealtime() - start;
        Log.d(TAG, "page end " + page + " after " + ms + " ms");
    }
}
