package microscope.superman.com.microscopecamera;

import android.app.Application;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.pince.ut.SpUtil;
import com.pince.ut.helper.ActivityManager;

import io.reactivex.plugins.RxJavaPlugins;

public class CustomAppcation extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        TTAdSdk.init(this);
        SpUtil.init(this);
        // Screen tracking for ActivityManager.finishActivity and Util.isForeground.
        registerActivityLifecycleCallbacks(ActivityManager.get());
        // Requests subscribed without an error handler log their failure instead of crashing.
        RxJavaPlugins.setErrorHandler(throwable -> DebugLog.e("rx: " + throwable));
    }
}
