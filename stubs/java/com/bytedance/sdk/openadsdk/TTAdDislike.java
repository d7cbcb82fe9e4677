// Stand-in for the ad SDK (not served): dislike-dialog type, only held in a field by the app.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
}
