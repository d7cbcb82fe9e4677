package microscope.superman.com.microscopecamera;

import android.content.Context;
import android.content.SharedPreferences;

/** Typed access to the app's "microscope_camera" preferences. */
public class SharedPerferencesUtil {
    private static final String NAME = "microscope_camera";
    private static SharedPerferencesUtil instance;

    private final Context appContext;
    private final SharedPreferences sp;

    private SharedPerferencesUtil(Context appContext) {
        this.appContext = appContext;
        sp = appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** One instance per application context (a new Application gets a fresh one). */
    public static synchronized SharedPerferencesUtil getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new SharedPerferencesUtil(app);
        }
        return instance;
    }

    /** Reads key with def's type (Boolean, Integer, Long, Float, otherwise String). */
    public Object getData(String key, Object def) {
        if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            return sp.getFloat(key, (Float) def);
        }
        return sp.getString(key, def == null ? null : def.toString());
    }

    public void putData(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
