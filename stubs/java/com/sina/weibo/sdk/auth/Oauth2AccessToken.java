/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): Weibo is taken as not installed, so sign-in and share end in onWeiboException. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/** A Weibo access token: uid, token and its expiry time. */
public class Oauth2AccessToken {
    private String uid;
    private String token;
    private long expiresTime;

    /** Reads "uid", "access_token" and "expires_in" (seconds from now) from an authorisation result. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        if (values != null) {
            t.uid = values.getString("uid");
            t.token = values.getString("access_token");
            String expiresIn = values.getString("expires_in");
            if (expiresIn != null && expiresIn.length() > 0) {
                t.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
            }
        }
        return t;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
    }
}
