/*
 * Exercises the coin view model and the HTTP repository directly against the local table service,
 * with no screens. get subscribes to an Observable and runs the main looper until a reply string
 * arrives; w builds a one-condition filter in the JSON-array form the queries take. The tests
 * cover the per-device task row of today, how the check methods turn a reply into a code, the
 * service's filtering, single insert and increment, and restoring the signed-in user after the
 * cache is dropped.
 */
package microscope.superman.com.microscopecamera;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pince.frame.mvvm.architecture.ReposityManager;
import io.reactivex.Observable;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import kotlin.Pair;
import microscope.superman.com.microscopecamera.bean.TaskBean;
import microscope.superman.com.microscopecamera.bean.UserInfoBean;
import microscope.superman.com.microscopecamera.config.Util;
import microscope.superman.com.microscopecamera.http.HttpReposity;
import microscope.superman.com.microscopecamera.redPack.RedViewModel;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DataTest extends AppTestCase {
    RedViewModel vm() { return new RedViewModel(RuntimeEnvironment.getApplication(), null); }
    HttpReposity repo() { return ReposityManager.get().getRepo(HttpReposity.class); }
    /**
     * The one-slot array carries the subscriber's value out of the lambda; null means no reply
     * yet, so an Observable that never emits a non-null string times out in waitFor.
     */
    static String get(Observable<String> o) {
        String[] r = {null};
        o.subscribe(s -> r[0] = s);
        waitFor("reply", () -> r[0] != null);
        return r[0];
    }
    /**
     * w("device_id", "b") yields [["device_id","=","b"]].
     */
    static String w(String f, String v) { return "[[\"" + f + "\",\"=\",\"" + v + "\"]]"; }

    @Test
    public void watchedVideosCountInTodaysTaskRowOfThisPhone() {
        signIn("me", 0);
        // Another phone's video row with 5 done must be left alone: this device gets its own row.
        JSONObject other = (JSONObject) JSON.toJSON(new TaskBean("看视频获取金币", 5, 15));
        other.put("device_id", "other");
        server.insert("coin_task", other);
        RedViewModel vm = vm();
        vm.videoAd();
        // The first videoAd creates a second row; the second raises that row's complete_count to
        // 2.
        waitFor("a row", () -> server.rows("coin_task").size() == 2);
        vm.videoAd();
        waitFor("count 2", () -> server.rows("coin_task").get(1).getIntValue("complete_count") == 2);
        vm.getTaskList();
        waitFor("tasks", () -> vm.getTaskListLiveData().getValue() != null);
        List<TaskBean> tasks = vm.getTaskListLiveData().getValue();
        // getTaskList returns only this device's row of today, with 15 as its limit.
        assertEquals(1, tasks.size());
        assertEquals("看视频获取金币", tasks.get(0).getTask_name());
        assertEquals("me", tasks.get(0).getDevice_id());
        assertEquals(2, tasks.get(0).getComplete_count());
        assertEquals(15, tasks.get(0).getTask_count());
        assertEquals(Util.getToday(), tasks.get(0).getComplete_time());
        assertEquals(5, server.rows("coin_task").get(0).getIntValue("complete_count"));
    }

    @Test
    public void repliesGiveOneCodeFromEitherLevel() {
        RedViewModel vm = vm();
        // A table that does not exist gives 400 from every check method, with an empty string or
        // list as payload.
        String bad = get(repo().getConfig("k", "no_table", "and", "[]"));
        assertEquals(400, vm.checkXiaobai(bad));
        assertEquals(new Pair<>(400, ""), vm.checkXiaobaiObject(bad));
        assertEquals(new Pair<>(400, Collections.emptyList()), vm.checkXiaobaiList(bad, TaskBean.class));
        // A filter matching no row gives code 3.
        String missing = get(repo().getUserInfo("k", "user_camera", "and", w("device_id", "nobody")));
        assertEquals(3, vm.checkXiaobai(missing));
        assertEquals(3, (int) vm.checkXiaobaiObject(missing).getFirst());
        // An empty reply maps to -1 in all three check methods.
        assertEquals(-1, vm.checkXiaobai(""));
        assertEquals(new Pair<>(-1, ""), vm.checkXiaobaiObject(""));
        assertEquals(new Pair<>(-1, Collections.emptyList()), vm.checkXiaobaiList("", TaskBean.class));
    }

    @Test
    public void theServiceFiltersCreatesOnceAndChangesNumbers() {
        signIn("a", 0);
        RedViewModel vm = vm();
        String b = JSON.toJSONString(new UserInfoBean("b", "a"));
        // The first addDataItemCheck returns 0; repeating it with the same device_id returns 1 and
        // adds no row.
        assertEquals(0, vm.checkXiaobai(get(repo().addDataItemCheck("k", "user_camera", "device_id", b))));
        assertEquals(1, vm.checkXiaobai(get(repo().addDataItemCheck("k", "user_camera", "device_id", b))));
        assertEquals(2, server.rows("user_camera").size());
        // The field INVITED_code still matches b's invited_code, so field names match regardless
        // of case.
        Pair<Integer, List<UserInfoBean>> l = vm.checkXiaobaiList(get(repo().getData("k", "user_camera", "and", "1", "20", "1",
                "[[\"INVITED_code\",\"=\",\"a\"],[\"invite_used\",\"=\",\"0\"]]")), UserInfoBean.class);
        assertEquals(1, l.getSecond().size());
        assertEquals("b", l.getSecond().get(0).getDevice_id());
        // With or, both rows come back, b before a.
        l = vm.checkXiaobaiList(get(repo().getData("k", "user_camera", "or", "1", "20", "1",
                "[[\"device_id\",\"=\",\"a\"],[\"device_id\",\"=\",\"b\"]]")), UserInfoBean.class);
        assertEquals("b", l.getSecond().get(0).getDevice_id());
        assertEquals("a", l.getSecond().get(1).getDevice_id());
        // changeNumber adds 500 to b alone, 2000 to 2500; a is untouched.
        assertEquals(0, vm.checkXiaobai(get(repo().changeNumber("k", "user_camera", "and", "coin", "500", w("device_id", "b"), ""))));
        assertEquals(2500, user("b").getIntValue("coin"));
        assertEquals(0, user("a").getIntValue("coin"));
        // A filter matching nobody returns 3 and creates no row.
        assertEquals(3, vm.checkXiaobai(get(repo().changeNumber("k", "user_camera", "and", "coin", "5", w("device_id", "c"), ""))));
        assertEquals(2, server.rows("user_camera").size());
    }

    @Test
    public void theUserIsKeptAcrossARestart() throws Exception {
        // Reflection clears the in-memory user so getUserInfo must rebuild it.
        Field current = UserInfoManger.class.getDeclaredField("current");
        current.setAccessible(true);
        // With the user_info preferences emptied, getUserInfo still returns a user rather than
        // null.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).edit().clear().commit();
        current.set(UserInfoManger.INSTANCE, null);
        assertNotNull(UserInfoManger.getUserInfo());
        signIn("kept", 4321);
        // After signIn, clearing the cache again brings back the same id and coin, as after a
        // restart.
        current.set(UserInfoManger.INSTANCE, null);
        assertEquals("kept", UserInfoManger.getUserInfo().getDevice_id());
        assertEquals(4321, UserInfoManger.getUserInfo().getCoin());
    }
}
