/*
 * Covers the update offer, the download and install of a newer version, the interstitial ad on
 * camera and album, and page reporting. config edits the already loaded ConfigBean in place, so a
 * new version or force flag applies to screens built afterwards. with finds the showing dialog
 * that holds a view, and installs checks the install intent and the downloaded file once the
 * download ends.
 */
package microscope.superman.com.microscopecamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.io.File;
import java.util.ArrayList;
import microscope.superman.com.microscopecamera.bean.ConfigBean;
import microscope.superman.com.microscopecamera.redPack.CashRecordActivity;
import microscope.superman.com.microscopecamera.update.FileConstants;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends AppTestCase {
    /**
     * Null means no showing dialog holds the id, which lets tests assert a dialog is gone.
     */
    static Dialog with(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) return d;
        return null;
    }
    ConfigBean config(int version, int force) {
        ConfigBean c = Constant.config.getData().getData();
        c.setVersion(version);
        c.setIs_force_update(force);
        return c;
    }
    void installs(CameraActivity c) throws Exception {
        // The progress bar is taken before waiting because its dialog closes once the download
        // ends.
        ProgressBar pb = with(R.id.pbUpdate).findViewById(R.id.pbUpdate);
        Intent[] in = {null};
        // getNextStartedActivity removes the intent it returns, so the array keeps it for the
        // checks.
        waitFor("install", () -> (in[0] = shadowOf(c).getNextStartedActivity()) != null);
        Intent i = in[0];
        // The installer intent must open a content URI from the app's file provider, typed as an
        // APK, with read permission granted.
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("content", i.getData().getScheme());
        assertEquals("microscope.superman.com.microscopecamera.fileProvider", i.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", i.getType());
        assertTrue((i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(100, pb.getProgress());
        assertNull(with(R.id.pbUpdate));
        // The downloaded 13update.apk must hold 256 KiB, both on disk and through the provider.
        assertEquals(256 * 1024, new File(FileConstants.DIR_DOWNLOAD, "13update.apk").length());
        assertEquals(256 * 1024, c.getContentResolver().openFileDescriptor(i.getData(), "r").getStatSize());
    }

    @Test
    public void aNewerVersionIsOfferedAtStartThenDownloadedAndInstalled() throws Exception {
        signIn("u", 0);
        // Version 13 without force makes the start show an offer whose text is the service's
        // version_content; accepting it downloads.
        config(13, 0);
        CameraActivity c = Robolectric.buildActivity(CameraActivity.class).setup().get();
        Dialog offer = with(R.id.tvCommonContent);
        assertEquals(server.rows("app_config").get(0).getString("version_content"),
                ((TextView) offer.findViewById(R.id.tvCommonContent)).getText().toString());
        offer.findViewById(R.id.btnCommonSure).performClick();
        installs(c);
    }

    @Test
    public void theAboutButtonChecksAndAForcedUpdateSkipsTheOffer() throws Exception {
        signIn("u", 0);
        CameraActivity c = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // With the config unchanged, the start shows no offer, no progress and no toast.
        assertNull(with(R.id.tvCommonContent));
        assertNull(with(R.id.pbUpdate));
        assertNull(ShadowToast.getLatestToast());
        c.findViewById(R.id.iv_about).performClick();
        View version = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_version);
        version.performClick();
        // The about popup's version button toasts that the app is up to date.
        assertEquals("当前已经是最新版本！", toast());
        assertNull(with(R.id.tvCommonContent));
        // With version 13 forced, the same button goes straight to the download, with no offer
        // dialog.
        config(13, 1);
        version.performClick();
        assertNull(with(R.id.tvCommonContent));
        installs(c);
    }

    /**
     * The interstitial is recognised by any view whose text contains 广告 in a showing dialog's
     * decor view.
     */
    static Dialog ad() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ArrayList<View> v = new ArrayList<>();
            if (d.isShowing()) d.getWindow().getDecorView().findViewsWithText(v, "广告", View.FIND_VIEWS_WITH_TEXT);
            if (!v.isEmpty()) return d;
        }
        return null;
    }

    @Test
    public void cameraAndAlbumShowAnInterstitialUnlessTheAppIsNewerThanTheConfig() {
        signIn("u", 0);
        Robolectric.buildActivity(CameraActivity.class).setup();
        waitFor("the camera's ad", () -> ad() != null);
        ad().dismiss();
        Robolectric.buildActivity(AlbumActivity.class).setup();
        waitFor("the album's ad", () -> ad() != null);
        ad().dismiss();
        // With config version 11 neither screen shows the ad; idle runs posted work first so a
        // late ad would still be caught.
        config(11, 0);
        Robolectric.buildActivity(CameraActivity.class).setup();
        Robolectric.buildActivity(AlbumActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ad());
    }

    @Test
    public void eachScreenReportsItsPage() {
        Robolectric.buildActivity(CameraActivity.class).setup();
        Robolectric.buildActivity(CashRecordActivity.class).setup();
        // Waiting for the records toast gives the records screen time to finish starting.
        waitFor("records", () -> "暂无提现记录".equals(ShadowToast.getTextOfLatestToast()));
        StringBuilder s = new StringBuilder();
        // Page starts are read from the MobclickAgent log tag, one per line; a failed assertion
        // prints the whole log.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("MobclickAgent")) s.append(l.msg).append('\n');
        assertTrue(s.toString(), s.toString().contains("page start CameraActivity\n"));
        assertTrue(s.toString(), s.toString().contains("page start CashRecordActivity\n"));
    }
}
