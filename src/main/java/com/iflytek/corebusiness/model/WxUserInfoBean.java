/*
 * Serializable holder of three WeChat user fields with no behavior; each field starts null.
 */
package com.iflytek.corebusiness.model;

import java.io.Serializable;

/**
 * 微信授权后取得的用户信息
 */
public class WxUserInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String openid;
    public String nickname;
    public String headimgurl;
}
