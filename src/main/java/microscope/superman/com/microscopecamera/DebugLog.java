package microscope.superman.com.microscopecamera;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "MicroscopeCamera";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
