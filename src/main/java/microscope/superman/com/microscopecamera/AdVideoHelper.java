package microscope.superman.com.microscopecamera;

import android.app.Activity;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import microscope.superman.com.microscopecamera.redPack.RedViewModel;

/**
 * Plays a rewarded video; when the reward is verified it credits the coins through the
 * activity's RedViewModel (type 1 also counts the daily video task).
 */
public class AdVideoHelper {
    private Activity activity;
    private TTRewardVideoAd mRewardAd;

    public AdVideoHelper(Activity activity) {
        this.activity = activity;
    }

    public void load(final int coin, final int type) {
        if (activity == null) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_AD_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                DebugLog.e("reward video onError " + code + " " + message);
                ToastUtil.show("视频加载失败");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (activity == null || activity.isFinishing() || ad == null) {
                    return;
                }
                mRewardAd = ad;
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        DebugLog.d("reward video onAdShow");
                    }

                    @Override
                    public void onVideoComplete() {
                        DebugLog.d("reward video onVideoComplete");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        DebugLog.d("reward video onRewardVerify " + rewardVerify);
                        if (rewardVerify) {
                            reward(coin, type);
                        }
                    }

                    @Override
                    public void onAdClose() {
                        DebugLog.d("reward video onAdClose");
                        mRewardAd = null;
                    }
                });
                ad.showRewardVideoAd(activity);
            }
        });
    }

    private void reward(int coin, int type) {
        if (!(activity instanceof ViewModelStoreOwner) || activity.isFinishing()) {
            return;
        }
        // Returns the activity's existing view model (created by the framework with the default key).
        RedViewModel vm = new ViewModelProvider((ViewModelStoreOwner) activity).get(RedViewModel.class);
        vm.addCoin(coin);
        if (type == 1) {
            vm.videoAd();
        }
    }

    public void destroy() {
        mRewardAd = null;
        activity = null;
    }
}
