// Stand-in for the pince share library (not served): token and openid of a platform sign-in.
package com.pince.share;

public class ULoginBean {
    private final String accessToken;
    private final String openid;

    ULoginBean(String accessToken, String openid) {
        this.accessToken = accessToken;
        this.openid = openid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenid() {
        return openid;
    }
}
