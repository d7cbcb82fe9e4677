// Stand-in for the ad SDK (not served): every load answers one placeholder ad on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class TTAdNative {

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener l) {
        loadExpress(slot, l);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener l) {
        loadExpress(slot, l);
    }

    /**
     * Unlike the SDK, which fetches ads over the network and can call onError, each load here
     * posts one placeholder ad to the main looper.
     */
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener l) {
        handler.post(() -> l.onRewardVideoAdLoad(new TTRewardVideoAd()));
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener l) {
        handler.post(() -> l.onNativeExpressAdLoad(
                Collections.singletonList(new TTNativeExpressAd(context, slot))));
    }
}
