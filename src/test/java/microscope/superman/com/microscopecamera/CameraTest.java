/*
 * Robolectric tests of the camera screen against the camera device plugged in by the base class.
 * They cover permission requests, preview start, the shutter, mirror flips, zoom by seek bar and
 * pinch, the torch, tap-to-focus, camera switching, the album thumbnail, the about popup with
 * feedback mail and the buy button. open signs a user in, builds the activity and fires the
 * surface callback so the preview starts. shoot decodes the saved photo to check its orientation
 * by colour.
 */
package microscope.superman.com.microscopecamera;

import static android.view.MotionEvent.*;
import static microscope.superman.com.microscopecamera.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.hardware.Camera;
import android.view.*;
import android.widget.*;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import standin.*;

public class CameraTest extends AppTestCase {
    /**
     * Event time, advanced 10 ms by each ev so successive events have increasing times.
     */
    long t;
    CameraActivity a;

    CameraActivity open() {
        signIn("d", 0);
        a = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // The texture callback is invoked directly with a 720 by 1280 size, which is what starts
        // the preview.
        a.onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        return a;
    }

    Camera cam() { return CameraHelper.getInstance().getCamera(); }

    Camera.Parameters par() { return cam().getParameters(); }

    void click(int id) { a.findViewById(id).performClick(); }

    /**
     * The texture view is the first child of the root; it is null until permissions allow the
     * preview.
     */
    TextureView tv() { return (TextureView) ((ViewGroup) a.findViewById(rl_texture_root)).getChildAt(0); }

    /**
     * Builds an event with one pointer per x value, pointer i at xs[i] and every pointer at y =
     * 600; for example, ev(ACTION_MOVE, 50, 650) moves two pointers.
     */
    MotionEvent ev(int act, float... xs) {
        int n = xs.length;
        PointerProperties[] p = new PointerProperties[n];
        PointerCoords[] c = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new PointerProperties(); p[i].id = i;
            c[i] = new PointerCoords(); c[i].x = xs[i]; c[i].y = 600;
        }
        return MotionEvent.obtain(0, t += 10, act, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    // shoots; the saved photo's quadrants, 1 red 2 green 3 yellow 4 blue
    String shoot() throws Exception {
        // Records the cache size so the wait ends when exactly one new photo appears.
        int n = FileCacha.paths.size();
        click(iv_shutter);
        waitFor("photo", () -> FileCacha.paths.size() == n + 1);
        byte[] d = Files.readAllBytes(new File(FileCacha.paths.get(n).getFilePath()).toPath());
        Bitmap b = BitmapFactory.decodeByteArray(d, 0, d.length);
        assertEquals(48, b.getWidth());
        assertEquals(64, b.getHeight());
        String s = "";
        // Samples the centre of each quadrant of the 48 by 64 photo, in the order top left, top
        // right, bottom left, bottom right.
        for (int[] q : new int[][]{{12, 16}, {36, 16}, {12, 48}, {36, 48}}) {
            int c = b.getPixel(q[0], q[1]);
            // Each digit is red 1 + green 2 + blue 4, so yellow, which is red plus green, scores
            // 3.
            s += (Color.red(c) > 128 ? 1 : 0) + (Color.green(c) > 128 ? 2 : 0) + (Color.blue(c) > 128 ? 4 : 0);
        }
        return s;
    }

    @Test
    public void previewAsksForPermissionThenStartsOnTheSurface() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn("d", 0);
        a = Robolectric.buildActivity(CameraActivity.class).setup().get();
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        // Both permissions are requested, in any order, and no texture view exists yet.
        assertEquals(new HashSet<>(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)), new HashSet<>(Arrays.asList(asked)));
        assertNull(tv());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        a.onRequestPermissionsResult(a.PERMISSION_CODE, asked, new int[]{0, 0});
        // Granting alone opens no camera; the camera opens only when the surface becomes
        // available.
        assertNull(cam());
        a.onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        assertTrue(shadowOf(cam()).isPreviewing());
        // With no camera plugged in, the next surface callback fails to open one, toasts and
        // leaves no camera.
        CameraDevice.plugIn(0, true);
        a.onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        assertEquals("摄像头打开失败", toast());
        assertNull(cam());
    }

    @Test
    public void aLastingDenialOffersThisAppsSettingsPage() {
        signIn("d", 0);
        a = Robolectric.buildActivity(CameraActivity.class).setup().get();
        a.onRequestPermissionsResult(a.PERMISSION_CODE, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("拍摄图片需要摄像头和存储空间读取权限，请手动授予！", shadowOf(d).getMessage());
        // The dialog's positive button opens this package's app-details settings and leaves the
        // screen open.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        assertEquals("package:" + a.getPackageName(), i.getDataString());
        assertFalse(a.isFinishing());
    }

    @Test
    public void flipsTurnThePreviewAndThePhoto() throws Exception {
        open();
        click(tb_horizontal);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // Upright is 4132; a horizontal flip swaps the left and right quadrants, giving 1423.
        assertEquals(180f, tv().getRotationY(), 0);
        assertEquals("1423", shoot());
        click(tb_horizontal);
        click(tb_vertical);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(0f, tv().getRotationY(), 0);
        assertEquals(180f, tv().getRotationX(), 0);
        // Only the vertical flip now applies, swapping the top and bottom rows of 4132 into 3241.
        assertEquals("3241", shoot());
    }

    @Test
    public void shutterSavesAnUprightPhotoIntoTheAlbumAndMediaStore() throws Exception {
        open();
        assertEquals("4132", shoot());
        String p = FileCacha.paths.get(0).getFilePath();
        // The photo lands in the photo directory and is registered in the media list, and the
        // preview resumes after the shot.
        assertEquals(CameraHelper.getPhotoDir(), new File(p).getParentFile());
        assertEquals(Arrays.asList(p), CameraDevice.Media.paths);
        assertTrue(shadowOf(cam()).isPreviewing());
        CameraHelper.getInstance().stopPreviewCamera();
        // With the preview stopped, the shutter toasts, keeps its button visible and saves
        // nothing.
        click(iv_shutter);
        assertEquals("相机未打开", toast());
        assertEquals(View.VISIBLE, a.findViewById(iv_shutter).getVisibility());
        assertEquals(1, FileCacha.paths.size());
    }

    @Test
    public void seekBarAndPinchZoom() {
        open();
        SeekBar sb = a.findViewById(sb_zoom);
        // A touch at x 5 and y a quarter of the bar's height gives progress 75 and zoom 23.
        sb.dispatchTouchEvent(MotionEvent.obtain(0, 0, ACTION_DOWN, 5, sb.getHeight() / 4f, 0));
        assertEquals(75, sb.getProgress());
        assertEquals(23, par().getZoom());
        a.onTouchEvent(ev(ACTION_DOWN, 100));
        // The second pointer goes down 500 px from the first; the moves spread the pointers to 600
        // and then 700 px apart, which must raise the zoom.
        a.onTouchEvent(ev(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 100, 600));
        a.onTouchEvent(ev(ACTION_MOVE, 50, 650));
        a.onTouchEvent(ev(ACTION_MOVE, 0, 700));
        assertTrue(par().getZoom() > 23);
        // The bar follows the pinch: zoom equals progress times 30 over 100, within 1.
        assertEquals(par().getZoom(), sb.getProgress() * 30 / 100, 1);
    }

    @Test
    public void withoutZoomTheToastSaysSo() {
        CameraDevice.plugIn(1, false);
        open();
        SeekBar sb = a.findViewById(sb_zoom);
        // Without zoom support, a bar touch toasts and leaves both progress and zoom at 0.
        sb.dispatchTouchEvent(MotionEvent.obtain(0, 0, ACTION_DOWN, 5, sb.getHeight() / 2f, 0));
        assertEquals("当前不支持缩放", toast());
        assertEquals(0, sb.getProgress());
        assertEquals(0, par().getZoom());
    }

    @Test
    public void torchFollowsTheLightToggle() {
        open();
        click(tb_light);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, par().getFlashMode());
        click(tb_light);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, par().getFlashMode());
        // Toggling the light with the preview stopped must not throw.
        CameraHelper.getInstance().stopPreviewCamera();
        click(tb_light);
    }

    @Test
    public void aTapMovesTheFocusRingOnTheBackCameraOnly() {
        open();
        View f = a.findViewById(iv_focus);
        int w = f.getWidth();
        assertTrue(w > 0);
        a.onTouchEvent(ev(ACTION_DOWN, 300));
        a.onTouchEvent(ev(ACTION_UP, 300));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) f.getLayoutParams();
        // The ring is centred on the tap: the left margin is 300 - w/2 and the top margin is 600 -
        // h/2.
        assertEquals(300 - w / 2, lp.leftMargin);
        assertEquals(600 - f.getHeight() / 2, lp.topMargin);
        // On the front camera a tap leaves the ring where it was.
        CameraHelper.currentCameraType = CameraHelper.FRONT;
        a.onTouchEvent(ev(ACTION_DOWN, 100));
        a.onTouchEvent(ev(ACTION_UP, 100));
        assertEquals(300 - w / 2, lp.leftMargin);
    }

    @Test
    public void switchShowsWithTwoCamerasAndSwitches() {
        open();
        // One camera hides the switch button; two cameras show it.
        assertEquals(View.GONE, a.findViewById(btn_switch).getVisibility());
        CameraDevice.plugIn(2, true);
        open();
        assertEquals(View.VISIBLE, a.findViewById(btn_switch).getVisibility());
        // Each click flips the current camera type, and the preview runs on the front camera.
        click(btn_switch);
        assertEquals(CameraHelper.FRONT, CameraHelper.currentCameraType);
        assertTrue(shadowOf(cam()).isPreviewing());
        click(btn_switch);
        assertEquals(CameraHelper.BACK, CameraHelper.currentCameraType);
    }

    @Test
    public void albumThumbnailOpensThePreviewNewestFirst() throws Exception {
        open();
        click(iv_album);
        assertEquals("相册无照片", toast());
        File dir = CameraHelper.getPhotoDir();
        dir.mkdirs();
        long now = System.currentTimeMillis();
        for (String n : new String[]{"b.jpg", "a.jpg", "c.jpg", "x.txt"}) {
            File f = new File(dir, n);
            Files.write(f.toPath(), CameraDevice.picture());
            // Ages are set by character code: a is 97 s old, b 98 s and c 99 s, so a is the
            // newest.
            f.setLastModified(now - n.charAt(0) * 1000L);
        }
        ArrayList<ImageFileBean> l = FileCacha.paths;
        l.add(new ImageFileBean("stale"));
        // Reopening keeps the same list instance but refills it with the three .jpg files, newest
        // first, dropping the stale entry and the .txt file.
        open();
        assertSame(l, FileCacha.paths);
        String s = "";
        for (ImageFileBean b : l) s += b.getFile().getName();
        assertEquals("a.jpgb.jpgc.jpg", s);
        click(iv_album);
        next(a, ImagePreviewActivity.class);
    }

    @Test
    public void aboutShowsTheVersionAndMailsFeedback() throws Exception {
        open();
        click(iv_about);
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = p.getContentView();
        // The popup shows version 1.2.0, and its version check reports that the current version is
        // the latest.
        assertEquals("版本：1.2.0", ((TextView) v.findViewById(tv_version)).getText().toString());
        v.findViewById(btn_version).performClick();
        assertEquals("当前已经是最新版本！", toast());
        // Sending an empty message toasts and keeps the popup open; with text, the popup closes
        // and the mail's first line is that text.
        v.findViewById(btn_send).performClick();
        assertEquals("你写了啥", toast());
        assertTrue(p.isShowing());
        ((EditText) v.findViewById(et_back_msg)).setText("图像模糊");
        v.findViewById(btn_send).performClick();
        assertFalse(p.isShowing());
        assertTrue(AppHost.mail.waitForIncomingEmail(10000, 1));
        assertEquals("图像模糊", AppHost.mail.getReceivedMessages()[0].getContent().toString().split("\\R")[0]);
        waitFor("sent toast", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void buyCopiesTheLinkAndOpensTaobao() {
        open();
        // Without the app package the button toasts. Once a launcher activity for the package
        // exists, the link is copied to the clipboard and that activity is started.
        click(ivBuy);
        assertEquals("请先安装淘宝App", toast());
        String tb = "com.taobao.taobao";
        PackageInfo pi = new PackageInfo();
        pi.packageName = tb;
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        pm.installPackage(pi);
        ComponentName cn = new ComponentName(tb, tb + ".Main");
        pm.addActivityIfNotPresent(cn);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(cn, f);
        click(ivBuy);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://shop.example/microscope", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(cn, shadowOf(a).getNextStartedActivity().getComponent());
    }
}
