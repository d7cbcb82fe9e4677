/*
 * Checks the start from the splash screen: registering a new phone's user, loading the config,
 * refusing the privacy page, and an invite reward the inviter collects at a later start. phone
 * sets the secure ANDROID_ID, which the tests treat as the device id, so changing it between
 * launches acts as changing phones.
 */
package microscope.superman.com.microscopecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.AppHost;

public class StartTest extends AppTestCase {

    private void phone(String deviceId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
    }

    @Test
    public void startRegistersTheUserLoadsTheConfigAndReachesTheCamera() {
        phone("phone-1");
        // Permissions start denied; AppHost.start grants them through the permission result.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraActivity camera = AppHost.start(false);
        // A new user starts with 2000 coins and channel_from set to CONFIG_NAME, and the loaded
        // config version is 12.
        assertEquals(2000, user("phone-1").getIntValue("coin"));
        assertEquals(Constant.CONFIG_NAME, user("phone-1").getString("channel_from"));
        assertEquals(12, Constant.config.getData().getData().getVersion());
        assertEquals("phone-1", UserInfoManger.getUserInfo().getDevice_id());
        assertTrue(!camera.isFinishing());
    }

    @Test
    public void rejectingThePrivacyPageCloses() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHost.dialog().findViewById(R.id.btnCancel).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anInviteLinkCreditsTheInviterAtItsNextStart() {
        // With protocolAgreed stored, each start goes straight on to the camera.
        SharedPerferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putData("protocolAgreed", true);
        phone("inviter");
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), CameraActivity.class);
        phone("friend");
        // Opening the share link with ACTION_VIEW stores the inviter's code on the friend's new
        // row.
        Uri link = Uri.parse("http://www.share-host.example/template/default/mobile/camera_share.htm?invited_code=inviter");
        next(Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get(), CameraActivity.class);
        assertEquals("inviter", user("friend").getString("invited_code"));

        phone("inviter");
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), CameraActivity.class);
        // The inviter's next start pays 10000 (2000 to 12000) and marks the friend's row
        // invite_used 1.
        waitFor("the invite reward", () -> user("inviter").getIntValue("coin") == 12000);
        waitFor("the invite marked used", () -> user("friend").getIntValue("invite_used") == 1);
    }

    @Test
    public void aLostServiceOnTheInviteRewardCrashesNothing() throws Exception {
        signIn("inviter", 0);
        row("user_camera", "device_id", "friend", "invited_code", "inviter", "invite_used", 0);
        SplashViewModel vm = new SplashViewModel(RuntimeEnvironment.getApplication(), null);
        vm.getInviteList();
        awaitReply();
        // The service stops between loading the invite list and addCoin; the sleep and idle run
        // the failed reply, and the test passes if nothing throws.
        server.stop();
        ShadowLooper.idleMainLooper();
        vm.addCoin(500);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }
}
