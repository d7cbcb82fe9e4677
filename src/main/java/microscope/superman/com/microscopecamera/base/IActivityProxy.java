package microscope.superman.com.microscopecamera.base;

import androidx.lifecycle.Lifecycle;

import com.trello.rxlifecycle3.LifecycleTransformer;

/**
 * The calls a screen hands on to its ActivityProxyImpl.
 */
public interface IActivityProxy {
    void changeTheme();

    <T> LifecycleTransformer<T> bindUntilEvent(Lifecycle.Event event);

    void registerEventBus(Object subscriber);

    void unregisterEventBus(Object subscriber);
}
