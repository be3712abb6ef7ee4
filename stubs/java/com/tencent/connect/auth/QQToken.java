/* Stand-in for the QQ SDK (com.tencent.tauth / com.tencent.connect): QQ is taken as not installed, so sign-in and share end in onError. */
package com.tencent.connect.auth;

/** The signed-in QQ account: open id and access token with its expiry. */
public class QQToken {
    private String openId;
    private String accessToken;
    private long expireTimeMillis;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** expiresIn: seconds from now, as a decimal string. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expireTimeMillis = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expireTimeMillis;
    }
}
