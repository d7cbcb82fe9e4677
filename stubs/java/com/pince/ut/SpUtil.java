// Stand-in for the pince utilities (not served): named SharedPreferences of the context given to init.
package com.pince.ut;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    private static Context context;
    private final SharedPreferences prefs;

    private SpUtil(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static void init(Context c) {
        Context app = c.getApplicationContext();
        context = app != null ? app : c;
    }

    /** The preferences file called name; init(Context) must have run. */
    public static SpUtil get(String name) {
        if (context == null) {
            throw new IllegalStateException("SpUtil.init(Context) has not been called");
        }
        return new SpUtil(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String readString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void saveData(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
