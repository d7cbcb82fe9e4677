/*
 * Robolectric tests of the album grid and the image preview pager, run over photos written to the
 * app's photo directory. They cover sharing through a chooser to a fixed messaging package,
 * deleting after a confirm popup, select mode and its toggles, back handling, the nine-picture
 * share limit and load order. Helpers build the photos, open activities whose controllers close()
 * tears down after each test, and find views in the activity or in the latest popup. Each step is
 * followed by idling the main looper so that posted work runs.
 */
package microscope.superman.com.microscopecamera;

import static java.util.Arrays.asList;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import standin.CameraDevice;

public class AlbumTest extends AppTestCase {
    /**
     * Files made by photos, so f[k] is k minutes older than f[0]; uris and ps turn indexes into
     * the expected URIs or paths.
     */
    File[] f;
    /**
     * CTX is the Robolectric property that gives activities a display context; MM is the component
     * prefix each share intent must target.
     */
    static final String CTX = "robolectric.createActivityContexts", MM = "com.tencent.mm/com.tencent.mm.ui.tools.";

    /**
     * Signs a user in, writes n picture files a minute apart and registers each path in the camera
     * device's media list. For example, n = 3 gives p0, then p1 one minute older, then p2 two
     * minutes older.
     */
    void photos(int n) throws Exception {
        signIn("a", 0);
        File d = CameraHelper.getPhotoDir();
        d.mkdirs();
        f = new File[n]; // f[0] newest
        for (int i = 0; i < n; i++) {
            f[i] = new File(d, "p" + i + ".jpg");
            Files.write(f[i].toPath(), CameraDevice.picture());
            f[i].setLastModified(1_600_000_000_000L - i * 60000L);
            CameraDevice.Media.paths.add(f[i].getAbsolutePath());
        }
    }

    <T extends Activity> T open(Class<T> c) {
        // setup runs the activity through to resumed; the controller is kept so that close can
        // destroy it.
        ActivityController<T> ac = Robolectric.buildActivity(c).setup();
        opened.add(ac);
        T a = ac.get();
        idle();
        return a;
    }

    AlbumActivity album(int n) throws Exception {
        photos(n);
        return open(AlbumActivity.class);
    }

    List<ActivityController<?>> opened = new ArrayList<>();

    @After // stale screens would lay out the shared list
    public void close() {
        // Cleared so a test that set the display-context property does not pass it on to the next
        // test.
        System.clearProperty(CTX);
        opened.forEach(c -> c.pause().stop().destroy());
    }

    static void idle() {
        // Runs the main-looper tasks that fall due within the next 300 ms.
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
    }

    static void click(Object root, int id) {
        (root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id)).performClick();
        idle();
    }

    static View pop() {
        // The app's latest popup window, which must be showing.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    static String text(Object v) {
        // A View is read directly; an Integer is an id looked up in the latest popup.
        return ((TextView) (v instanceof View ? v : pop().findViewById((Integer) v))).getText().toString();
    }

    static void wechat() {
        // Installs the package so the app's installed-check for the share target passes.
        PackageInfo p = new PackageInfo();
        p.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    static List<Uri> sent(Activity a, String ui) {
        // Takes the next started activity and checks that it is a chooser wrapping a send-multiple
        // intent aimed at MM plus the given screen. It then returns the intent's streamed URIs.
        Intent c = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        Intent i = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, i.getAction());
        assertEquals(MM + ui, i.getComponent().flattenToString());
        return i.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    List<Uri> uris(int... i) {
        return IntStream.of(i).mapToObj(k -> Uri.fromFile(f[k])).collect(toList());
    }

    List<String> ps(int... i) {
        return IntStream.of(i).mapToObj(k -> f[k].getAbsolutePath()).collect(toList());
    }

    static List<String> paths() {
        return FileCacha.paths.stream().map(ImageFileBean::getFilePath).collect(toList());
    }

    static View item(AlbumActivity a, int p) {
        // The holder is null when the position is not laid out, which makes this call throw.
        return a.rcvImage.findViewHolderForAdapterPosition(p).itemView;
    }

    static void select(AlbumActivity a, int first, int... more) {
        // A long press enters select mode and selects the first position; plain clicks then toggle
        // the others.
        item(a, first).performLongClick();
        idle();
        for (int p : more) {
            item(a, p).performClick();
            idle();
        }
    }

    static void assertSelected(Boolean... s) {
        // Compares the selected flags in the cache's order, one flag per photo.
        assertEquals(asList(s), FileCacha.paths.stream().map(ImageFileBean::isSelected).collect(toList()));
    }

    @Test
    public void previewSharesTheSwipedPage() throws Exception {
        photos(3);
        wechat();
        ImagePreviewActivity a = open(ImagePreviewActivity.class);
        // Page 1 shows f[1], so both share targets must receive only that picture.
        a.viewPager.setCurrentItem(1);
        click(a, R.id.rl_share);
        click(pop(), R.id.ll_send_wechat);
        assertEquals(uris(1), sent(a, "ShareImgUI"));
        click(a, R.id.rl_share);
        click(pop(), R.id.ll_share_friend);
        assertEquals(uris(1), sent(a, "ShareToTimeLineUI"));
    }

    @Test
    public void previewDeletesTheSwipedPageAfterConfirmingAndClosesWhenNoneRemain() throws Exception {
        photos(2);
        ImagePreviewActivity a = open(ImagePreviewActivity.class);
        a.viewPager.setCurrentItem(1);
        click(a, R.id.rl_delete);
        assertEquals("删除这个小东西？", text(R.id.tv_title));
        // The first confirm removes f[1] from disk, the cache and the media list, and the screen
        // stays open. The second removes the last picture, shows the empty toast and finishes the
        // screen.
        click(pop(), R.id.btn_delete);
        assertFalse(f[1].exists());
        assertEquals(ps(0), paths());
        assertEquals(ps(0), CameraDevice.Media.paths);
        assertFalse(a.isFinishing());
        click(a, R.id.rl_delete);
        click(pop(), R.id.btn_delete);
        assertFalse(f[0].exists());
        assertEquals("图片被你删完了啊", toast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void previewOpensTheAlbum() throws Exception {
        photos(1);
        ImagePreviewActivity a = open(ImagePreviewActivity.class);
        click(a, R.id.iv_album);
        next(a, AlbumActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void previewShowsTheBannerAd() throws Exception {
        photos(1);
        ImagePreviewActivity a = open(ImagePreviewActivity.class);
        // The test waits until the ad container has one child before reading it.
        waitFor("banner", () -> a.fmAd.getChildCount() == 1);
        assertEquals("广告", text(a.fmAd.getChildAt(0)));
    }

    @Test
    public void aClickOpensThePagerOnThatPicture() throws Exception {
        System.setProperty(CTX, "true"); // activity with a display, as on a phone
        AlbumActivity a = album(3);
        wechat();
        // Outside select mode a click opens the pager at the clicked position, here 2.
        item(a, 2).performClick();
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertEquals(View.VISIBLE, a.viewImageTab.getVisibility());
        assertEquals(2, a.viewPager.getCurrentItem());
        click(a, R.id.rl_share);
        click(pop(), R.id.ll_send_wechat);
        assertEquals(uris(2), sent(a, "ShareImgUI"));
    }

    @Test
    public void theToggleAndALongPressEnterSelectMode() throws Exception {
        AlbumActivity a = album(3);
        click(a, R.id.tb_select);
        assertEquals(View.VISIBLE, a.tabOperation.getVisibility());
        assertEquals("未选择", text(a.tvSelectTitle));
        // In select mode a plain click toggles position 1 only.
        item(a, 1).performClick();
        idle();
        assertSelected(false, true, false);
        click(a, R.id.tb_select);
        assertFalse(a.recycleViewImageAdapter.isSelectMode());
        assertSelected(false, false, false);
        select(a, 2);
        assertTrue(a.recycleViewImageAdapter.isSelectMode());
        assertSelected(false, false, true);
        assertEquals("已选择 1", text(a.tvSelectTitle));
        // Before removal the flags are F, F, T. Removing position 0 shifts f[1] to position 0, so
        // clicking it gives T, T.
        a.recycleViewImageAdapter.removeData(0);
        idle();
        item(a, 0).performClick();
        idle();
        assertSelected(true, true);
    }

    @Test
    public void selectAllThenNone() throws Exception {
        AlbumActivity a = album(3);
        select(a, 1);
        click(a, R.id.ll_tab_all);
        assertSelected(true, true, true);
        assertEquals("取消全选", text(a.tvAll));
        assertEquals("已选择 3", text(a.tvSelectTitle));
        click(a, R.id.ll_tab_all);
        assertSelected(false, false, false);
        assertEquals("全选", text(a.tvAll));
        // With nothing selected, both delete and share are disabled.
        assertFalse(a.llTabDelete.isEnabled() || a.llTabShare.isEnabled());
    }

    @Test
    public void sharesTheSelectedPictures() throws Exception {
        AlbumActivity a = album(3);
        wechat();
        select(a, 0, 2);
        click(a, R.id.ll_tab_share);
        click(pop(), R.id.ll_send_wechat);
        assertEquals(uris(0, 2), sent(a, "ShareImgUI"));
    }

    @Test
    public void deletesTheSelectedPicturesAndLeavesSelectMode() throws Exception {
        AlbumActivity a = album(3);
        select(a, 0, 2);
        click(a, R.id.ll_tab_delete);
        assertEquals("删除这 2 个小东西？", text(R.id.tv_title));
        click(pop(), R.id.btn_delete);
        // Selecting 0 and 2 and confirming leaves only f[1] on disk, in the cache and in the media
        // list, and ends select mode.
        assertFalse(f[0].exists() || f[2].exists());
        assertEquals(ps(1), paths());
        assertEquals(ps(1), CameraDevice.Media.paths);
        assertEquals(1, a.rcvImage.getAdapter().getItemCount());
        assertFalse(a.recycleViewImageAdapter.isSelectMode());
        assertEquals(View.GONE, a.tabOperation.getVisibility());
    }

    @Test
    public void backLeavesSelectModeFirst() throws Exception {
        AlbumActivity a = album(2);
        select(a, 0);
        // Back is consumed by leaving select mode and clearing selections, not by closing the
        // screen.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(a.recycleViewImageAdapter.isSelectMode());
        assertSelected(false, false);
        assertFalse(a.isFinishing());
    }

    @Test
    public void shareNeedsWeChatAndSendsNineAtMost() throws Exception {
        AlbumActivity a = album(10);
        select(a, 0);
        click(a, R.id.ll_tab_all);
        // Without the package both targets toast and start nothing. ShadowToast is reset each
        // round so toast() waits for a fresh toast.
        for (int b : new int[]{R.id.ll_send_wechat, R.id.ll_share_friend}) {
            ShadowToast.reset();
            click(a, R.id.ll_tab_share);
            click(pop(), b);
            assertEquals("微信未安装", toast());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        wechat();
        ShadowToast.reset();
        click(a, R.id.ll_tab_share);
        click(pop(), R.id.ll_share_friend);
        // With ten selected, both targets send only f[0] to f[8]; only the send target shows the
        // limit toast.
        assertEquals(uris(0, 1, 2, 3, 4, 5, 6, 7, 8), sent(a, "ShareToTimeLineUI"));
        assertNull(ShadowToast.getLatestToast());
        click(a, R.id.ll_tab_share);
        click(pop(), R.id.ll_send_wechat);
        assertEquals(uris(0, 1, 2, 3, 4, 5, 6, 7, 8), sent(a, "ShareImgUI"));
        assertEquals("一次最多发送9张哦", toast());
    }

    @Test
    public void photosLoadNewestFirstAndDeleteMatchesByPath() throws Exception {
        photos(3);
        // The extra x.png file in the photo directory does not appear; the cache holds the three
        // photos, newest first.
        Files.write(new File(CameraHelper.getPhotoDir(), "x.png").toPath(), CameraDevice.picture());
        AlbumActivity a = open(AlbumActivity.class);
        assertEquals(ps(0, 1, 2), paths());
        // Beans match by path: f[1]'s path removes that photo and the unknown path removes
        // nothing.
        a.recycleViewImageAdapter.delete(asList(new ImageFileBean(ps(1).get(0)), new ImageFileBean("/none.jpg")));
        assertEquals(ps(0, 2), paths());
        List<ImageFileBean> l = new ArrayList<>(FileCacha.paths);
        // removeDatas works on the list it is given, here a copy, and removes f[2] by path.
        new ViewPagerAdapter(a, a.viewPager, l).removeDatas(asList(new ImageFileBean(ps(2).get(0))));
        assertEquals(ps(0), l.stream().map(ImageFileBean::getFilePath).collect(toList()));
    }
}
