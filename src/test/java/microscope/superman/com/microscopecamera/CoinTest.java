/*
 * Drives the coin and cash screens end to end under Robolectric against the local table service
 * held in server. Each test signs a device in with a coin balance, builds an activity, clicks
 * views by id, and runs the main looper until a view's text, a started screen or a service row
 * matches. The static helpers find views in the activity, in any showing dialog, or among the
 * content frame's children, and launch screens with string extras. Some tests stop the service
 * partway to drive the failure paths.
 */
package microscope.superman.com.microscopecamera;

import static com.imuxuan.floatingview.FloatingView.*;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSONObject;
import com.imuxuan.floatingview.FloatingMagnetView;
import java.text.SimpleDateFormat;
import java.util.Date;
import microscope.superman.com.microscopecamera.redPack.*;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import standin.AppHost;

public class CoinTest extends AppTestCase {
    static Context app() { return RuntimeEnvironment.getApplication(); }
    static TextView t(Activity a, int id) { return a.findViewById(id); }
    static String s(Activity a, int id) { return t(a, id).getText().toString(); }
    static void click(Activity a, int id) { a.findViewById(id).performClick(); }
    /**
     * Searches shown dialogs that still show, in the order they were shown, and returns the first
     * view with the id; null means no showing dialog has it, which the audit-mode checks rely on.
     */
    static View d(int id) {
        for (Dialog g : ShadowDialog.getShownDialogs()) if (g.isShowing() && g.findViewById(id) != null) return g.findViewById(id);
        return null;
    }
    /**
     * Extras come as key/value pairs, both cast to String, so go(CashActivity.class, "cash",
     * "0.25") puts one extra; setup() takes the activity through create and resume before
     * returning it.
     */
    static <T extends Activity> T go(Class<T> c, Object... extras) {
        Intent i = new Intent(app(), c);
        for (int k = 0; k < extras.length; k += 2) i.putExtra((String) extras[k], (String) extras[k + 1]);
        return buildActivity(c, i).setup().get();
    }
    int coin(String id) { return user(id).getIntValue("coin"); }
    /**
     * Formats the local date shifted by ms as yyyy-MM-dd: day(-86400000L) is yesterday and day(0)
     * today, the form the rows below use for complete_time and apply_time.
     */
    static String day(long ms) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + ms)); }
    /**
     * Only direct children of the content frame are checked, so the floating packet is found only
     * when attached there.
     */
    static View floating(Activity a) {
        ViewGroup c = a.findViewById(android.R.id.content);
        for (int k = 0; k < c.getChildCount(); k++) if (c.getChildAt(k) instanceof FloatingMagnetView) return c.getChildAt(k);
        return null;
    }
    static int items(Activity a) { return ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount(); }
    @Test
    public void cameraShowsCoinTipAndFloatingPacketThatPaysWhileInFront() throws Exception {
        signIn("p1", 1000);
        ActivityController<CameraActivity> c = buildActivity(CameraActivity.class).setup();
        CameraActivity cam = c.get();
        // The coin tip's cash button and then the floating packet must each open RedActivity.
        d(R.id.btnTipCash).performClick();
        next(cam, RedActivity.class);
        floating(cam).performClick();
        next(cam, RedActivity.class);
        // After a full stop and restart, one interval of idling must pay exactly
        // COINS_PER_INTERVAL, so coming back to the front restarts the payments.
        c.pause().stop().restart().resume();
        ShadowLooper.idleMainLooper(COIN_INTERVAL_MS, MILLISECONDS);
        waitFor("floating coins", () -> coin("p1") == 1000 + COINS_PER_INTERVAL);
        // An interval idled while paused pays nothing: paused interval plus resumed interval gives
        // two intervals' worth in all, not three.
        c.pause();
        ShadowLooper.idleMainLooper(COIN_INTERVAL_MS, MILLISECONDS);
        c.resume();
        ShadowLooper.idleMainLooper(COIN_INTERVAL_MS, MILLISECONDS);
        waitFor("more coins", () -> coin("p1") >= 1000 + 2 * COINS_PER_INTERVAL);
        // The sleep lets any late reply land, so the equality proves no extra payment.
        Thread.sleep(300);
        assertEquals(1000 + 2 * COINS_PER_INTERVAL, coin("p1"));
        assertNotNull(floating(buildActivity(AlbumActivity.class).setup().get()));
        // With audit mode 1 in the loaded config, a new camera shows neither the coin tip nor the
        // floating packet, even with isFirst set to true.
        SharedPerferencesUtil.getInstance(app()).putData("isFirst", true);
        Constant.config.getData().getData().setAuditMode(1);
        CameraActivity audit = buildActivity(CameraActivity.class).setup().get();
        assertNull(d(R.id.btnTipCash));
        assertNull(floating(audit));
    }
    @Test
    public void redPacketScreenTasks() throws Exception {
        signIn("r1", 15000);
        ActivityController<RedActivity> c = buildActivity(RedActivity.class).setup();
        RedActivity a = c.get();
        // The red-packet window must carry FLAG_SECURE.
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        waitFor("coins", () -> s(a, R.id.tvCoinValue).equals("15000"));
        // 15000 coins show as 1.50, so the screen divides coins by 10000; the same 1.50 is passed
        // to CashActivity as the cash extra.
        assertEquals("1.50", s(a, R.id.tvCashValue));
        click(a, R.id.viewCash);
        assertEquals("1.50", next(a, CashActivity.class).getStringExtra("cash"));
        click(a, R.id.tvInvite);
        next(a, SharePageActivity.class);
        click(a, R.id.tvVip);
        // 15000 coins are too few for the VIP reward; the test raises the local balance later to
        // reach its dialog.
        assertEquals("金币不足，先去做任务攒金币吧", toast());
        click(a, R.id.tvSign);
        // Sign-in pays 300 (15000 to 15300), the coin-ad dialog button 600 (to 15900) and a video
        // 600 (to 16500).
        waitFor("sign-in", () -> s(a, R.id.tvSign).equals("已签到") && coin("r1") == 15300);
        d(R.id.btnCoinAd).performClick();
        waitFor("ad coins", () -> coin("r1") == 15900);
        click(a, R.id.tvVideo);
        waitFor("video coins", () -> coin("r1") == 16500);
        // Once the video is recorded the service holds two coin_task rows.
        waitFor("video row", () -> server.rows("coin_task").size() == 2);
        // Pausing and resuming reloads task states from the service, so the count 1/15 and the
        // signed label survive.
        c.pause().resume();
        waitFor("video count", () -> s(a, R.id.tvVideoCount).equals("今日观看 1/15"));
        assertEquals("已签到", s(a, R.id.tvSign));
        click(a, R.id.tvBind);
        // Binding pays 500 (16500 to 17000) and stores a weixin_name that starts with 微信用户.
        waitFor("bind", () -> s(a, R.id.tvBind).equals("已绑定") && coin("r1") == 17000);
        assertTrue(user("r1").getString("weixin_name").startsWith("微信用户"));
        // Without overlay permission the task opens the overlay settings screen; once granted, the
        // second click pays 300, 17000 to 17300.
        click(a, R.id.tvPermiss);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(a).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        click(a, R.id.tvPermiss);
        waitFor("overlay task", () -> s(a, R.id.tvCoinValue).equals("17300"));
        // Only the local user copy gets 100000 coins, enough to open the VIP reward dialog; the
        // service balance is untouched.
        UserInfoManger.getUserInfo().setCoin(100000);
        click(a, R.id.tvVip);
        assertNotNull(d(R.id.tvRewardContent));
        // Recreating the screen must not pay any task again: after a wait the service still holds
        // 17300.
        c.recreate();
        Thread.sleep(300);
        assertEquals(17300, coin("r1"));
    }
    @Test
    public void offlineTheTasksFailQuietlyAndTheBindSaysSo() throws Exception {
        signIn("r3", 0);
        RedActivity a = go(RedActivity.class);
        // With the service stopped, only the bind's failure is awaited as a toast; the overlay and
        // video clicks just must not throw.
        server.stop();
        ShadowSettings.setCanDrawOverlays(true);
        click(a, R.id.tvPermiss);
        click(a, R.id.tvVideo);
        click(a, R.id.tvBind);
        waitFor("the bind's failure", () -> "绑定失败".equals(ShadowToast.getTextOfLatestToast()));
        // Sleeping then idling lets the remaining failed replies run on the main looper within
        // this test.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }
    @Test
    public void taskStatesComeFromTodaysRows() {
        signIn("r2", 0);
        // A sign-in row dated yesterday does not count for today, so the sign task still reads 签到.
        row("coin_task", "App_Name", Constant.APP_NAME, "device_id", "r2", "task_name", "签到", "complete_count", 1, "task_count", 1, "complete_time", day(-86400000L));
        // Today's video row at 15 of 15 makes the video task read 已完成 and disables it.
        row("coin_task", "App_Name", Constant.APP_NAME, "device_id", "r2", "task_name", "看视频获取金币", "complete_count", 15, "task_count", 15, "complete_time", day(0));
        RedActivity a = go(RedActivity.class);
        waitFor("video done", () -> s(a, R.id.tvVideo).equals("已完成"));
        assertFalse(t(a, R.id.tvVideo).isEnabled());
        assertEquals("签到", s(a, R.id.tvSign));
    }
    @Test
    public void cashOutChecksBalanceAndOncePerDay() {
        signIn("c1", 2500).setWeixin_name("微信甲");
        // 2500 coins show as 0.25, below the first amount chip of 0.3元, so starting toasts
        // 可提现余额不足.
        CashActivity low = go(CashActivity.class, "cash", "0.25");
        assertEquals("0.25", s(low, R.id.tvCash));
        assertEquals("0.3元", ((TextView) ((ViewGroup) low.findViewById(R.id.flowlayout)).getChildAt(0)).getText().toString());
        // With a weixin_name set, the bind row is disabled and shows that name.
        assertFalse(low.findViewById(R.id.llBind).isEnabled());
        assertEquals("微信甲", s(low, R.id.tvWxName));
        click(low, R.id.tvStart);
        assertEquals("可提现余额不足", toast());
        click(low, R.id.llRecord);
        next(low, CashRecordActivity.class);
        CashActivity a = go(CashActivity.class, "cash", "0.30");
        // A withdrawal dated yesterday does not block today: starting opens AlipayActivity with
        // 3000 coins for 0.3 cash.
        row("money_record", "device_id", "c1", "apply_time", day(-86400000L));
        click(a, R.id.tvStart);
        Intent i = next(a, AlipayActivity.class);
        assertEquals(3000, i.getIntExtra("coin", 0));
        assertEquals(0.3, i.getDoubleExtra("cash", 0), 0);
        // Once a row dated today exists, the next start, after the button re-enables, toasts that
        // today's withdrawals are used up.
        row("money_record", "device_id", "c1", "apply_time", day(0));
        waitFor("enabled", () -> t(a, R.id.tvStart).isEnabled());
        click(a, R.id.tvStart);
        waitFor("limit", () -> "当日提现次数已满".equals(ShadowToast.getTextOfLatestToast()));
    }
    @Test
    public void alipayRequestsCashAndRemembersAccount() {
        signIn("a1", 5000);
        CashActivity cash = go(CashActivity.class, "cash", "0.50");
        AlipayActivity a = go(AlipayActivity.class);
        // The Alipay screen shows 0.3元 even though the balance is 0.50.
        assertEquals("0.3元", s(a, R.id.tvCash));
        click(a, R.id.tvSure);
        // The name is checked before the account, each empty field giving its own toast.
        assertEquals("请输入支付宝实名姓名", toast());
        ((EditText) a.findViewById(R.id.edtName)).setText("张三");
        click(a, R.id.tvSure);
        assertEquals("请输入支付宝账号", toast());
        ((EditText) a.findViewById(R.id.edtAccount)).setText("zs@pay");
        click(a, R.id.tvSure);
        waitFor("dialog", () -> d(R.id.btnCommonSure) != null);
        // Submitting takes 3000 coins (5000 to 2000) and writes one money_record row 审核中 holding
        // the account and cash 0.3.
        assertEquals(2000, coin("a1"));
        JSONObject r = server.rows("money_record").get(0);
        assertEquals("审核中", r.getString("state"));
        assertEquals("zs@pay", r.getString("alipay_account"));
        assertEquals("0.3", r.getString("cash"));
        assertTrue(((TextView) d(R.id.tvCommonContent)).getText().toString().startsWith("提现申请已提交"));
        // Confirming the result dialog finishes both the Alipay screen and the CashActivity behind
        // it.
        d(R.id.btnCommonSure).performClick();
        assertTrue(a.isFinishing() && cash.isFinishing());
        // A new Alipay screen fills name and account from the last submit.
        AlipayActivity again = go(AlipayActivity.class);
        assertEquals("张三", s(again, R.id.edtName));
        assertEquals("zs@pay", s(again, R.id.edtAccount));
    }
    @Test
    public void aLostServiceGivesTheButtonsAndTheCoinsBack() throws Exception {
        signIn("a2", 5000);
        CashActivity cash = go(CashActivity.class, "cash", "0.50");
        AlipayActivity a = go(AlipayActivity.class);
        ((EditText) a.findViewById(R.id.edtName)).setText("张三");
        ((EditText) a.findViewById(R.id.edtAccount)).setText("zs@pay");
        // The user row is copied so it can be put back into the restarted service, which starts
        // empty.
        JSONObject me = user("a2");
        server.stop();
        // With the service down, the cash check fails, re-enables its button and toasts 当日提现次数已满.
        click(cash, R.id.tvStart);
        waitFor("the check's failure", () -> t(cash, R.id.tvStart).isEnabled());
        assertEquals("当日提现次数已满", toast());
        // The deduction likewise fails and re-enables the submit button.
        click(a, R.id.tvSure);
        waitFor("the deduction's failure", () -> t(a, R.id.tvSure).isEnabled());
        server = AppHost.startServers();
        server.insert("user_camera", me);
        click(a, R.id.tvSure);
        // After the restart the submit deducts 3000, 5000 to 2000.
        awaitReply();
        JSONObject taken = user("a2");
        assertEquals(2000, taken.getIntValue("coin"));
        // The service stops before the next posted main-looper task runs, so the step after the
        // deduction fails.
        server.stop();
        shadowOf(getMainLooper()).runOneTask();
        awaitReply();
        server = AppHost.startServers();
        server.insert("user_camera", taken);
        // With the deducted row restored, the app gives the 3000 back (2000 to 5000), re-enables
        // the button and leaves no money_record row.
        waitFor("the coins given back", () -> coin("a2") == 5000 && t(a, R.id.tvSure).isEnabled());
        assertTrue(server.rows("money_record").isEmpty());
        Thread.sleep(300); // the refresh that follows lands before the next test
    }
    @Test
    public void cashRecordsListOwnRows() {
        signIn("k1", 0);
        go(CashRecordActivity.class);
        // With no rows the records screen toasts 暂无提现记录.
        assertEquals("暂无提现记录", toast());
        row("money_record", "device_id", "k1", "cash", "0.3", "state", "审核中", "apply_time", day(0));
        row("money_record", "device_id", "other", "cash", "0.3", "state", "审核中", "apply_time", day(0));
        CashRecordActivity a = go(CashRecordActivity.class);
        // Only rows with this device's id are listed: one of the two.
        waitFor("records", () -> items(a) == 1);
    }
    @Test
    public void invitePageSharesAndListsInvitees() {
        signIn("s1", 0);
        SharePageActivity a = go(SharePageActivity.class);
        click(a, R.id.tvShareLink);
        // Copying the link puts a URL ending in invited_code= plus this device's id on the
        // clipboard.
        assertTrue(toast().startsWith("链接复制成功"));
        ClipboardManager cb = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cb.getPrimaryClip().getItemAt(0).getText().toString().endsWith("invited_code=s1"));
        click(a, R.id.tvShareWx);
        // Without the com.tencent.mm package the WeChat share toasts; once it is installed, a
        // ShareDialogFragment tagged share appears.
        assertEquals("请先安装微信！", toast());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(wx);
        click(a, R.id.tvShareWx);
        waitFor("share sheet", () -> a.getSupportFragmentManager().findFragmentByTag("share") instanceof ShareDialogFragment);
        click(a, R.id.tvRecode);
        next(a, InviteActivity.class);
        // Only users whose invited_code is s1 are listed: f1 and f2, not f3.
        row("user_camera", "device_id", "f1", "invited_code", "s1");
        row("user_camera", "device_id", "f2", "invited_code", "s1");
        row("user_camera", "device_id", "f3", "invited_code", "x");
        InviteActivity i = go(InviteActivity.class);
        waitFor("invitees", () -> items(i) == 2);
        assertEquals(View.VISIBLE, i.findViewById(R.id.recycler_view).getVisibility());
    }
}
