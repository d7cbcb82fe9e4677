// Stand-in for the pince share library (not served): sign-in platforms and their app packages.
package com.pince.share;

public enum Platform {
    Wechat("com.tencent.mm");

    final String packageName;

    Platform(String packageName) {
        this.packageName = packageName;
    }
}
