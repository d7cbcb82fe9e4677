/*
 * Small app-wide helpers: a foreground check against the activity stack helper, package version
 * lookups that fall back to "0" or "" when the package is not found, screen pixel conversions, and
 * a feedback mailer that builds an SMTP message from string resources and reports the outcome
 * through EmailCallback.
 */
package microscope.superman.com.microscopecamera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import com.pince.ut.helper.ActivityManager;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class Util {

    /** True when context is the resumed (foreground) activity. */
    public static boolean isForeground(Context context) {
        // The check compares identity, so another instance of the same activity class counts as
        // not in front; a null context returns false without asking the helper.
        return context != null && context == ActivityManager.get().currentActivity();
    }

    @SuppressWarnings("deprecation")
    public static String getAppVersionCode(Context context) {
        try {
            // versionCode is the deprecated int field; it is returned as text so callers can
            // concatenate it directly.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be null in the manifest; callers always get a non-null string, so
            // the mail subject never reads "null".
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getScreenWidth() {
        // System resources give the device display width in pixels without needing a context.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int px2dip(Context context, int px) {
        // Adding 0.5 before the cast rounds to nearest: 47 px at density 3.0 is 15.67, plus 0.5 is
        // 16.17, giving 16.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Mails the feedback text to the feedback mailbox (SMTP server from settings) on a background
     * thread; the callback is called on that thread.
     */
    public static void sendEmail(final String msg, final EmailCallback callback) {
        // The context is captured once; the resource strings are read inside the worker thread.
        final Context context = CustomAppcation.context;
        new Thread(() -> {
            boolean ok;
            try {
                Properties props = new Properties();
                props.put("mail.smtp.host", context.getString(R.string.feedback_smtp_host));
                props.put("mail.smtp.port", context.getString(R.string.feedback_smtp_port));
                // Both values are milliseconds and limit the connect and read waits to 15 seconds
                // each.
                props.put("mail.smtp.connectiontimeout", "15000");
                props.put("mail.smtp.timeout", "15000");
                MimeMessage message = new MimeMessage(Session.getInstance(props));
                message.setFrom(new InternetAddress(context.getString(R.string.feedback_sender)));
                message.setRecipient(Message.RecipientType.TO, new InternetAddress(context.getString(R.string.feedback_mailbox)));
                message.setSubject("意见反馈 " + getVersionName(context), "UTF-8");
                // The device model and Android release follow the text after a newline, so each
                // report identifies the handset.
                message.setText(msg + "\n" + Build.MODEL + " Android " + Build.VERSION.RELEASE, "UTF-8");
                message.setSentDate(new Date());
                Transport.send(message);
                ok = true;
            } catch (Exception e) {
                // Any failure, including a malformed address resource, is logged and becomes ok =
                // false, so the callback still fires once.
                DebugLog.e("sendEmail: " + e);
                ok = false;
            }
            // With a null callback the send is fire-and-forget.
            if (callback != null) {
                if (ok) {
                    callback.sendEmailSuccess();
                } else {
                    callback.sendEmailError();
                }
            }
        }, "feedback-mail").start();
    }

    /**
     * One of the two methods is called per sendEmail, and only when a callback was passed.
     */
    public interface EmailCallback {
        void sendEmailSuccess();

        void sendEmailError();
    }
}
