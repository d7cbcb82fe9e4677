// Stand-in for the floating red-packet view library (modified fork, not served): shows the view and pays coins.
package com.imuxuan.floatingview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FloatingView {
    /** While the view is on screen, getCoin(COINS_PER_INTERVAL) is called every COIN_INTERVAL_MS. */
    public static final long COIN_INTERVAL_MS = 60_000;
    public static final int COINS_PER_INTERVAL = 10;

    private static final int SIZE_DP = 56;
    private static final int MARGIN_DP = 8;
    /** Clears the camera screen's 120dp bottom row; the zoom bar above is centred. */
    private static final int BOTTOM_MARGIN_DP = 132;
    private static final FloatingView INSTANCE = new FloatingView();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.getCoin(COINS_PER_INTERVAL);
            }
            handler.postDelayed(this, COIN_INTERVAL_MS);
        }
    };
    private FloatingMagnetView view;
    private MagnetViewListener listener;
    private boolean armed;
    private boolean timerRunning;

    private FloatingView() {
    }

    public static FloatingView get() {
        return INSTANCE;
    }

    /** Arms the view; attach does nothing before this. */
    public FloatingView add() {
        armed = true;
        return this;
    }

    public FloatingView listener(MagnetViewListener l) {
        listener = l;
        return this;
    }

    /** Moves the view into the activity's content frame (right edge, above the bottom row) and keeps the coin timer going. */
    public FloatingView attach(Activity activity) {
        FrameLayout container = container(activity);
        if (!armed || container == null) {
            return this;
        }
        if (view == null) {
            view = new FloatingMagnetView(activity.getApplicationContext());
            view.setOnClickListener(v -> {
                if (listener != null) listener.onClick(view);
            });
        }
        if (view.getParent() != container) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            float density = activity.getResources().getDisplayMetrics().density;
            int size = Math.round(SIZE_DP * density);
            FrameLayout.LayoutParams lp =
                    new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.BOTTOM);
            lp.rightMargin = Math.round(MARGIN_DP * density);
            lp.bottomMargin = Math.round(BOTTOM_MARGIN_DP * density);
            container.addView(view, lp);
        }
        if (!timerRunning) {
            timerRunning = true;
            handler.postDelayed(tick, COIN_INTERVAL_MS);
        }
        return this;
    }

    /** Removes the view from this activity; the timer stops once no activity shows it. */
    public FloatingView detach(Activity activity) {
        FrameLayout container = container(activity);
        if (view != null && container != null && view.getParent() == container) {
            container.removeView(view);
            if (listener != null) {
                listener.onRemove(view);
            }
        }
        if (view == null || view.getParent() == null) {
            handler.removeCallbacks(tick);
            timerRunning = false;
        }
        return this;
    }

    private static FrameLayout container(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        return content instanceof FrameLayout ? (FrameLayout) content : null;
    }
}
