/*
 * Two callbacks that take the same parameters, one to log in and one to bind. Both pass along the
 * social account's profile, needBindPhone and the access token.
 */
package com.iflytek.kuyin.bizuser.loginandbind;

/**
 * 社交账号授权后：未登录时用它登录，已登录时绑定到当前账号。
 * type 为登录类型（"3" 微博，"4" QQ，"5" 微信）
 */
public interface OnSocialLoginListener {

    void onLoginStart(String type, String uid, String nickName, String headImgUrl, boolean needBindPhone,
                      String accessToken);

    void onBindStart(String type, String uid, String nickName, String headImgUrl, boolean needBindPhone,
                     String accessToken);
}
