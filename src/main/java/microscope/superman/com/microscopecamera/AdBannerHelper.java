package microscope.superman.com.microscopecamera;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Loads one express banner ad and shows it in a container once rendered.
 */
public class AdBannerHelper {
    private final Activity activity;
    private TTNativeExpressAd mTTAd;

    public AdBannerHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param widthDp  accepted ad width in dp
     * @param heightDp accepted ad height in dp
     * @param listener optional, gets the SDK load results too
     */
    public void loadListAd(int widthDp, float heightDp, String codeId, final FrameLayout container,
                           final TTAdNative.NativeExpressAdListener listener) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(widthDp, heightDp)
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                DebugLog.e("banner onError " + code + " " + message);
                if (listener != null) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (listener != null) {
                    listener.onNativeExpressAdLoad(ads);
                }
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                mTTAd = ads.get(0);
                bindAdListener(mTTAd, container);
                mTTAd.render();
            }
        });
    }

    private void bindAdListener(final TTNativeExpressAd ad, final FrameLayout container) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                DebugLog.d("banner onAdDismiss");
            }

            @Override
            public void onAdClicked(View view, int type) {
                DebugLog.d("banner onAdClicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                DebugLog.d("banner onAdShow");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                DebugLog.e("banner onRenderFail " + msg + " " + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                DebugLog.d("banner onRenderSuccess " + width + " " + height);
                container.removeAllViews();
                container.addView(ad.getExpressAdView());
            }
        });
    }

    public void destroy() {
        if (mTTAd != null) {
            mTTAd.destroy();
            mTTAd = null;
        }
    }
}
