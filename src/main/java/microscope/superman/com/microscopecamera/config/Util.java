/*
 * Helpers that read shared or system state: the audit flag from the config held in Constant,
 * whether the WeChat package is installed, today's date key, and a clipboard write.
 */
package microscope.superman.com.microscopecamera.config;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import microscope.superman.com.microscopecamera.Constant;
import microscope.superman.com.microscopecamera.bean.ConfigBean;

public class Util {

    /**
     * Audit (store-review) mode, from the loaded config's auditMode; off until the config is loaded.
     */
    public static boolean isAuditMode(Context context) {
        ConfigBean config = Constant.config.getData().getData();
        // Only the value 1 turns audit mode on; a missing inner config or any other value reads as
        // off.
        return config != null && config.getAuditMode() == 1;
    }

    public static boolean isWxAppInstalledAndSupported(Context context) {
        try {
            // Presence is checked by package lookup; the name-not-found exception is the
            // not-installed answer, and no version is compared.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Today as yyyy-MM-dd: the day key stored in complete_time and apply_time.
     */
    public static String getToday() {
        // Locale.US keeps the digits ASCII whatever the device locale, so stored keys compare as
        // equal strings; the device time zone decides the day.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current primary clip with a plain-text clip labelled "text".
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
