// Stand-in for the ad SDK (not served): a rewarded video that "plays" at once and always rewards.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onAdClose();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener listener;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener l) {
        listener = l;
    }

    /** Posts show, complete, reward and close, in that order, to the listener set at run time. */
    public void showRewardVideoAd(Activity a) {
        handler.post(() -> {
            if (listener != null) listener.onAdShow();
        });
        handler.post(() -> {
            if (listener != null) listener.onVideoComplete();
        });
        handler.post(() -> {
            if (listener != null) listener.onRewardVerify(true, 1, "coin");
        });
        handler.post(() -> {
            if (listener != null) listener.onAdClose();
        });
    }
}
