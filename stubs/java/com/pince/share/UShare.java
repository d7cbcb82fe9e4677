// Stand-in for the pince share library (not served): install check and a local sign-in stand-in.
package com.pince.share;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class UShare {
    private static final String PREFS = "ushare";
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static boolean isInstall(Context c, Platform p) {
        try {
            c.getPackageManager().getPackageInfo(p.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Signs in without a platform app: a fresh random access token and an openid that stays the
     * same for this install, posted to l.onSuccess on the main thread.
     */
    public static void oauthLogin(Activity a, Platform p, UAuthListener l) {
        SharedPreferences sp = prefs(a);
        String openidKey = p.name() + ".openid";
        String openid = sp.getString(openidKey, null);
        if (openid == null) {
            openid = "o" + UUID.randomUUID().toString().replace("-", "");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sp.edit().putString(openidKey, openid).putString(p.name() + ".token", token).apply();
        ULoginBean bean = new ULoginBean(token, openid);
        if (l != null) {
            HANDLER.post(() -> l.onSuccess(bean));
        }
    }

    /** Forgets the stored token; a non-null l then gets onSuccess(null) on the main thread. */
    public static void deleteOauth(Activity a, Platform p, UAuthListener l) {
        prefs(a).edit().remove(p.name() + ".token").apply();
        if (l != null) {
            HANDLER.post(() -> l.onSuccess(null));
        }
    }

    private static SharedPreferences prefs(Activity a) {
        return a.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
