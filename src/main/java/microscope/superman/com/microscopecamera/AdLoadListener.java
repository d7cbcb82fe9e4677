/*
 * Handles the result of the interaction-ad load started in CameraActivity.initAd. Errors are only
 * logged. On success the first ad is stored in the activity's mTTAd and handed to bindAdListener
 * to render and show. A null or empty list is ignored.
 */
package microscope.superman.com.microscopecamera;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

class AdLoadListener implements TTAdNative.NativeExpressAdListener {
    final CameraActivity cameraActivity;

    AdLoadListener(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    @Override
    public void onError(int code, String message) {
        DebugLog.e("ad onError load error : " + code + ", " + message);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (ads == null || ads.size() == 0) {
            return;
        }
        // Must be assigned before bindAdListener, because that method renders through mTTAd while
        // it sets the listener on its argument.
        cameraActivity.mTTAd = ads.get(0);
        cameraActivity.bindAdListener(cameraActivity.mTTAd);
        DebugLog.d("onNativeExpressAdLoad");
    }
}
