// Stand-in for the pince MVVM framework (not served): activity base that builds its view model and toolbar.
package com.pince.frame.mvvm;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.pince.frame.mvvm.architecture.BaseViewModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class FinalVMActivity<M extends BaseViewModel> extends AppCompatActivity {

    protected M viewModel;
    private Toolbar toolbar;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view model (and whatever a subclass builds in onActivityCreateStart) exists before
        // changeTheme runs; both run before super.onCreate.
        onActivityCreateStart();
        changeTheme();
        super.onCreate(savedInstanceState);
        if (!checkData(savedInstanceState)) {
            finish();
            return;
        }
        View root;
        if (isToolBarEnable()) {
            LinearLayout frame = new LinearLayout(this);
            frame.setOrientation(LinearLayout.VERTICAL);
            frame.addView(buildToolbar(), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight()));
            root = getLayoutInflater().inflate(requestLayoutId(), frame, false);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) root.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = 0;
            lp.weight = 1f;
            frame.addView(root, lp);
            setContentView(frame);
        } else {
            setContentView(requestLayoutId());
            root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        }
        initView(root);
        setViewData(savedInstanceState);
        observeLiveData();
    }

    /** Creates viewModel from the class's type argument through its (Application, Bundle) constructor. */
    protected void onActivityCreateStart() {
        Class<M> cls = viewModelClass();
        if (cls == null) {
            return;
        }
        ViewModelProvider.Factory factory = new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                Intent intent = getIntent();
                try {
                    return modelClass.getConstructor(Application.class, Bundle.class)
                            .newInstance(getApplication(), intent == null ? null : intent.getExtras());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create " + modelClass.getName(), e);
                }
            }
        };
        viewModel = new ViewModelProvider(this, factory).get(cls);
    }

    @SuppressWarnings("unchecked")
    private Class<M> viewModelClass() {
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) t).getActualTypeArguments()) {
                    if (arg instanceof Class && BaseViewModel.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<M>) arg;
                    }
                }
            }
        }
        return null;
    }

    private Toolbar buildToolbar() {
        toolbar = new Toolbar(this);
        Drawable background = requestToolBarBackground();
        if (background != null) {
            toolbar.setBackground(background);
        }
        int icon = requestNavigationIcon();
        if (icon != 0) {
            toolbar.setNavigationIcon(icon);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
        titleView = new TextView(this);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        titleView.setText(getTitle());
        int gravity = isTitleCenter() ? Gravity.CENTER : (Gravity.START | Gravity.CENTER_VERTICAL);
        toolbar.addView(titleView, new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return toolbar;
    }

    private int toolbarHeight() {
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return Math.round(56 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    protected void onDestroy() {
        preDestroy();
        super.onDestroy();
    }

    public void changeTheme() {
    }

    protected void initView(View rootView) {
    }

    protected Drawable requestToolBarBackground() {
        return null;
    }

    protected int requestNavigationIcon() {
        return 0;
    }

    protected boolean isTitleCenter() {
        return false;
    }

    protected boolean checkData(Bundle savedInstanceState) {
        return true;
    }

    protected void preDestroy() {
    }

    protected boolean isToolBarEnable() {
        return true;
    }

    protected abstract int requestLayoutId();

    protected abstract void setViewData(Bundle savedInstanceState);

    protected abstract void observeLiveData();

    protected void setTitleTextColorRes(int colorRes) {
        if (titleView != null) {
            titleView.setTextColor(ContextCompat.getColor(this, colorRes));
        }
    }

    /** The toolbar, or null when isToolBarEnable() is false. */
    public Toolbar getToolbar() {
        return toolbar;
    }

    public FragmentManager getSupportFM() {
        return getSupportFragmentManager();
    }
}
