/*
 * Result of the WeChat authorization: the common result fields plus wxinfo, which
 * WeixinAuthorizeParams fills.
 */
package com.iflytek.corebusiness.request.account;

import com.iflytek.corebusiness.model.WxUserInfoBean;
import com.iflytek.lib.http.result.BaseResult;

public class WeixinAuthorizeResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public WxUserInfoBean wxinfo;
}
