// Stand-in for the ad SDK (not served): entry point; init must run before getAdManager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static TTAdManager manager;

    private TTAdSdk() {
    }

    public static synchronized void init(Context c) {
        if (manager == null) {
            manager = new TTAdManager();
        }
    }

    public static synchronized TTAdManager getAdManager() {
        if (manager == null) {
            throw new IllegalStateException("TTAdSdk.init(Context) has not been called");
        }
        return manager;
    }
}
