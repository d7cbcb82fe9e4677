// Stand-in for the ad SDK (not served): hands out ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context c) {
        return new TTAdNative(c);
    }
}
