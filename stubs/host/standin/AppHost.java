// Stand-in for the phone that hosts the app (Robolectric is its host here): starts the stand-in
// servers on this machine, launches the launcher activity, walks the start, prints each screen it
// reaches and saves it as target/screens/<n>-<name>.png. Run: mvn -B -ntp test -Dtest=AppHost
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import microscope.superman.com.microscopecamera.CameraActivity;
import microscope.superman.com.microscopecamera.R;
import microscope.superman.com.microscopecamera.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {
    public static GreenMail mail;
    private static int shots;

    /**
     * Starts the table service and the feedback mailbox on this machine (once), both emptied, where
     * the app's settings point.
     */
    public static TableServiceStandIn startServers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        if (mail == null) {
            mail = new GreenMail(new ServerSetup(Integer.parseInt(app.getString(R.string.feedback_smtp_port)),
                    app.getString(R.string.feedback_smtp_host), ServerSetup.PROTOCOL_SMTP));
            mail.start();
        }
        mail.purgeEmailFromAllMailboxes();
        TableServiceStandIn server = TableServiceStandIn.start(Uri.parse(app.getString(R.string.table_service_host)).getPort());
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds: background work posts its results there. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog on top: the last shown that still shows. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * The start as a user meets it on a new phone: agrees to the privacy page, lets the permission
     * dialog ask, grants camera and storage, and ends on the camera screen that the start opens.
     */
    public static CameraActivity start(boolean print) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(print, "splash-privacy", splash);
        dialog().findViewById(R.id.btnConfirm).performClick();
        show(print, "splash-permissions", splash);
        dialog().findViewById(R.id.btnOpen).performClick();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        splash.onRequestPermissionsResult(10002, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent camera = next(splash, CameraActivity.class);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        show(print, "camera", activity);
        return activity;
    }

    /** Waits until the activity starts a screen of the given class, and gives its intent. */
    public static Intent next(Activity from, Class<?> screen) {
        Intent[] next = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null
                    && next[0].getComponent().getClassName().equals(screen.getName());
        });
        return next[0];
    }

    /** Prints the screen on top and saves a PNG of it (the dialog on top, if one shows). */
    public static void show(boolean print, String name, Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        if (!print) {
            return;
        }
        Dialog dialog = dialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        System.out.println("[app] screen " + (++shots) + ": " + activity.getClass().getSimpleName()
                + (dialog != null ? " + dialog" : ""));
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + shots + "-" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        System.out.println("[app]   saved " + out.getPath());
    }

    @Test
    public void run() throws Exception {
        startServers();
        CameraDevice.plugIn(2, true);
        CameraActivity camera = start(true);
        // On top: the interstitial placeholder ad, then the first-run coin tip, then the camera.
        dialog().dismiss();
        show(true, "camera-coin-tip", camera);
        dialog().findViewById(R.id.btnTipClose).performClick();
        show(true, "camera-ready", camera);
    }
}
