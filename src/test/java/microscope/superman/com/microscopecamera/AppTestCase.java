/*
 * Base for the app's Robolectric tests. Before each test it resets the shared static state
 * (camera, photo cache, config, signed-in user), starts the servers, plugs in one camera and
 * grants the camera and storage permissions. After each test it fails if RxJava reported any error
 * that no subscriber handled. The helpers let subclasses seed the table service, sign a user in,
 * and wait for toasts, replies or the next started screen.
 */
package microscope.superman.com.microscopecamera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import microscope.superman.com.microscopecamera.bean.ConfigBean;
import microscope.superman.com.microscopecamera.bean.UserInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.AppHost;
import standin.CameraDevice;
import standin.TableServiceStandIn;

/** Each test starts on a phone with one camera, the stand-in servers running and emptied. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {
    protected TableServiceStandIn server;
    /** Errors no subscriber handled: on a phone, RxJava's global handler crashes the app with them. */
    private final List<Throwable> unhandled = new ArrayList<>();

    @Before
    public void startPhone() throws Exception {
        // Collects errors instead of throwing them, so they are checked in nothingCrashed rather
        // than lost on another thread.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        server = AppHost.startServers();
        // One camera with zoom offered; tests replug with other camera counts or without zoom.
        CameraDevice.plugIn(1, true);
        CameraHelper.getInstance().stopPreviewCamera();
        CameraHelper.currentCameraType = CameraHelper.BACK;
        FileCacha.paths.clear();
        Constant.config.getData().setData(null);
        UserInfoManger.update(new UserInfoBean());
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void nothingCrashed() {
        // Reset before the assertion, so a failing test still leaves the default handler for the
        // next test.
        RxJavaPlugins.reset();
        org.junit.Assert.assertEquals(Collections.emptyList(), unhandled);
    }

    /** Waits, without running the main looper, until a reply is waiting there. */
    protected static void awaitReply() throws InterruptedException {
        // Polls every 10 ms while the main looper has nothing queued, and fails after 1500 rounds,
        // about 15 seconds.
        for (int k = 0; shadowOf(android.os.Looper.getMainLooper()).isIdle(); k++) {
            org.junit.Assert.assertTrue("no reply", k < 1500);
            Thread.sleep(10);
        }
    }

    /** What the start leaves behind: the config loaded and this user signed in, with its coins. */
    protected UserInfoBean signIn(String deviceId, int coin) {
        Constant.config.getData().setData(JSON.parseObject(server.rows("app_config").get(0).toJSONString(), ConfigBean.class));
        UserInfoBean user = new UserInfoBean(deviceId, "");
        user.setCoin(coin);
        // The row as the server stored it is parsed back as the signed-in user.
        JSONObject row = server.insert("user_camera", (JSONObject) JSON.toJSON(user));
        UserInfoManger.update(JSON.parseObject(row.toJSONString(), UserInfoBean.class));
        return UserInfoManger.getUserInfo();
    }

    /** Puts a row into the table service, given as field, value, field, value... */
    protected void row(String table, Object... kv) {
        JSONObject o = new JSONObject();
        // Arguments are read two at a time, e.g. row("t", "a", 1, "b", 2) inserts {a: 1, b: 2}.
        for (int k = 0; k < kv.length; k += 2) o.put((String) kv[k], kv[k + 1]);
        server.insert(table, o);
    }

    protected JSONObject user(String deviceId) {
        // Returns the first row whose device_id matches, or null when none does.
        for (JSONObject row : server.rows("user_camera")) {
            if (deviceId.equals(row.getString("device_id"))) {
                return row;
            }
        }
        return null;
    }

    protected static void waitFor(String what, java.util.function.BooleanSupplier condition) {
        AppHost.waitFor(what, condition);
    }

    protected static String toast() {
        // Any earlier toast satisfies the wait, so tests reset ShadowToast before expecting a new
        // one.
        AppHost.waitFor("a toast", () -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent next(Activity from, Class<?> screen) {
        return AppHost.next(from, screen);
    }
}
