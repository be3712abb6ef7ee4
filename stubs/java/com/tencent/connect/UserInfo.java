/* Stand-in for the QQ SDK (com.tencent.tauth / com.tencent.connect): QQ is taken as not installed, so sign-in and share end in onError. */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        UiError.notInstalled(listener);
    }
}
