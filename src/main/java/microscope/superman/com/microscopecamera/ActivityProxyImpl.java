package microscope.superman.com.microscopecamera;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.subjects.BehaviorSubject;

/**
 * What base.BaseActivity hands on: theme, analytics, the event bus and binding streams to the
 * screen's lifecycle.
 */
public class ActivityProxyImpl {
    private final Activity activity;
    private final BehaviorSubject<Lifecycle.Event> lifecycle = BehaviorSubject.create();

    public ActivityProxyImpl(Activity activity) {
        this.activity = activity;
    }

    public void changeTheme() {
        activity.setTheme(R.style.AppTheme);
    }

    public void onStart() {
        lifecycle.onNext(Lifecycle.Event.ON_START);
    }

    public void onResume() {
        lifecycle.onNext(Lifecycle.Event.ON_RESUME);
        MobclickAgent.onResume(activity);
    }

    public void onPause() {
        lifecycle.onNext(Lifecycle.Event.ON_PAUSE);
        MobclickAgent.onPause(activity);
    }

    public void onDestroy() {
        lifecycle.onNext(Lifecycle.Event.ON_DESTROY);
        unregisterEventBus(activity);
    }

    public <T> LifecycleTransformer<T> bindUntilEvent(Lifecycle.Event event) {
        return RxLifecycle.bindUntilEvent(lifecycle, event);
    }

    public void registerEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregisterEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
