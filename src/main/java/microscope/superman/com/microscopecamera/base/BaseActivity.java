/*
 * Common base for the app's view-model activities. It hands lifecycle events, event-bus
 * registration and RxLifecycle binding to an ActivityProxyImpl, and applies shared window and
 * toolbar setup. The proxy is created in onActivityCreateStart, and onStart, onResume, onPause,
 * onDestroy and the delegating methods all assume it exists by then. Subclasses can override the
 * toolbar background resource and isNeedRed to change how the base behaves.
 */
package microscope.superman.com.microscopecamera.base;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.imuxuan.floatingview.FloatingView;
import com.pince.frame.mvvm.FinalVMActivity;
import com.pince.frame.mvvm.architecture.BaseViewModel;
import com.pince.logger.LogUtil;
import com.trello.rxlifecycle3.LifecycleTransformer;

import microscope.superman.com.microscopecamera.ActivityProxyImpl;
import microscope.superman.com.microscopecamera.R;
import microscope.superman.com.microscopecamera.config.Util;

public abstract class BaseActivity<M extends BaseViewModel> extends FinalVMActivity<M> implements IActivityProxy {

    /**
     * Null until onActivityCreateStart runs. The methods below use it without a null check.
     */
    private ActivityProxyImpl activityProxy = null;


    @Override
    protected Drawable requestToolBarBackground() {
        // Resolves whatever requestToolBarBackgroundRes returns, so subclasses change the toolbar
        // background by overriding that method, not this one.
        return ContextCompat.getDrawable(this,requestToolBarBackgroundRes());
    }

    @Override
    protected void onActivityCreateStart() {
        // Created before super runs, so the proxy is ready before any base-class setup or later
        // lifecycle call uses it.
        activityProxy = new ActivityProxyImpl(this);
        super.onActivityCreateStart();
        LogUtil.d("onCreate--> " + BaseActivity.class.getName());

        if (viewModel != null) {
            viewModel.getShowToastLiveData().observe(this, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String s) {
                }
            });
            viewModel.getShowLoadingLiveData().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {
                }
            });
        }
    }

    @Override
    public void changeTheme() {
       activityProxy.changeTheme();
    }



    @Override
    protected void initView(View rootView) {
        initNormalMode();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // FLAG_SECURE stops screenshots and screen recording of this window and keeps it off
            // non-secure displays, for every subclass.
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Lets the system and device rotation decide the orientation instead of locking it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityProxy.onStart();
        // The floating view is skipped when Util.isAuditMode is true. onStop makes the same check, so
        // attach and detach stay paired.
        if(isNeedRed()){
            FloatingView.get().attach(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(isNeedRed()){
            FloatingView.get().detach(this);
        }
    }

    /**
     * Both onStart and onStop read this. An override should return the same value across one
     * start/stop pair, or the floating view may be attached and never detached.
     */
    protected boolean isNeedRed(){
        return !Util.isAuditMode(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityProxy.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        activityProxy.onPause();
    }


    @Override
    protected void onDestroy() {
        // The proxy is shut down before super.onDestroy, while the activity is still in a valid
        // state.
        activityProxy.onDestroy();
        // This uses the application-scoped Glide manager, so requests started through the
        // application context are paused too, not only this activity's.
        Glide.with(this.getApplicationContext()).pauseRequests();
        super.onDestroy();
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull Lifecycle.Event event) {
        return activityProxy.bindUntilEvent(event);
    }

    @Override
    public void registerEventBus(Object subscriber) {
        activityProxy.registerEventBus(subscriber);
    }

    @Override
    public void unregisterEventBus(Object subscriber) {
        activityProxy.unregisterEventBus(subscriber);
    }

    /**
     * Sets the title colour and toolbar background. The toolbar check is needed because an
     * activity may have no toolbar.
     */
    private void initNormalMode() {

                setTitleTextColorRes(R.color.color_title_text_normal);
                if(getToolbar()!=null){
                    getToolbar().setBackgroundResource(R.color.color_title_back_normal);
                }


    }







    @Override
    protected int requestNavigationIcon() {
        return R.drawable.btn_back_black;
    }


    @Override
    protected boolean isTitleCenter() {
        return true;
    }

    @Override
    protected boolean checkData(Bundle savedInstanceState) {
        return true;
    }




    @Override
    protected void preDestroy() {

    }

    protected int requestToolBarBackgroundRes() {
        return R.drawable.base_shape_toolbar_bg;
    }

    protected boolean isSupportDark() {
        return false;
    }

}
