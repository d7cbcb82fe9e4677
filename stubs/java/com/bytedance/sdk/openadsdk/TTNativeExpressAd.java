// Stand-in for the ad SDK (not served): an express ad whose view is a plain "广告" placeholder.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

public class TTNativeExpressAd {

    public interface AdInteractionListener {
        void onAdDismiss();

        void onAdClicked(View v, int type);

        void onAdShow(View v, int type);

        void onRenderFail(View v, String msg, int code);

        void onRenderSuccess(View v, float w, float h);
    }

    /** Interaction type reported with show and click callbacks. */
    private static final int TYPE = 1;
    private static final int COLOR = 0xFFFFA000;

    private final Context context;
    private final AdSlot slot;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdInteractionListener listener;
    private TextView view;
    private Dialog dialog;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    /**
     * Always reports success with the local placeholder, on the main thread, and only if a
     * listener is set when the post runs. The SDK renders the served ad and can call onRenderFail,
     * which this stub never does.
     */
    public void render() {
        handler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onRenderSuccess(getExpressAdView(),
                        slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
            }
        });
    }

    public void setExpressInteractionListener(AdInteractionListener l) {
        listener = l;
    }

    public View getExpressAdView() {
        if (view == null) {
            view = new TextView(context);
            view.setText("广告");
            view.setTextColor(Color.WHITE);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(COLOR);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    px(slot.getExpressViewAcceptedWidth()), px(slot.getExpressViewAcceptedHeight())));
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(v, TYPE);
                if (dialog != null) dialog.dismiss();
            });
        }
        return view;
    }

    /** Shows the placeholder in a dialog; a tap on it, back or a touch outside closes it. */
    public void showInteractionExpressAd(Activity a) {
        if (destroyed || a.isFinishing() || dialog != null) {
            return;
        }
        View v = getExpressAdView();
        detachView();
        Dialog d = new Dialog(a);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(v, v.getLayoutParams());
        d.setCanceledOnTouchOutside(true);
        d.setOnDismissListener(di -> {
            dialog = null;
            detachView();
            if (listener != null) listener.onAdDismiss();
        });
        dialog = d;
        d.show();
        if (listener != null) listener.onAdShow(v, TYPE);
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        if (dialog != null) {
            dialog.dismiss();
        }
        detachView();
    }

    private void detachView() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** dp to px; 0 or less means "wrap". */
    private int px(float dp) {
        if (dp <= 0) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
