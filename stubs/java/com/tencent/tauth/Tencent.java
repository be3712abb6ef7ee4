/* Stand-in for the QQ SDK (com.tencent.tauth / com.tencent.connect): QQ is taken as not installed, so sign-in and share end in onError. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        UiError.notInstalled(listener);
        return -1;
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, "0");
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        UiError.notInstalled(listener);
    }

    /** No QQ screen was ever started, so no result is ours. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
