/*
 * Describes the WeChat authorization call (service name, domain key 5, POST). It parses the answer
 * into a WeixinAuthorizeResult carrying the openid, nickname and head image URL.
 */
package com.iflytek.corebusiness.request.account;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.iflytek.corebusiness.model.WxUserInfoBean;
import com.iflytek.kuyin.service.entity.WeixinAuthorizeResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 微信授权码换取微信用户信息
 */
public class WeixinAuthorizeParams extends AbsPBRequestParams {

    public WeixinAuthorizeParams(MessageLite body) {
        super(body);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.account.api.WeixinAuthorizeApiService";
    }

    @Override
    public int getKuyinDomainKey() {
        return 5;
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public BaseResult parseResult(byte[] bytes) {
        try {
            WeixinAuthorizeResponseProtobuf.WeixinAuthorizeResponse response =
                    WeixinAuthorizeResponseProtobuf.WeixinAuthorizeResponse.parseFrom(bytes);
            WeixinAuthorizeResult result = new WeixinAuthorizeResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            // wxinfo is always created, even when retcode reports failure, so a non-null wxinfo
            // does not by itself mean success. Its three fields come straight from top-level
            // response fields.
            result.wxinfo = new WxUserInfoBean();
            result.wxinfo.openid = response.getOpenid();
            result.wxinfo.nickname = response.getNickname();
            result.wxinfo.headimgurl = response.getHeadimgurl();
            return result;
        } catch (InvalidProtocolBufferException e) {
            // Bytes that do not parse give null, so the caller gets no retcode or retdesc in that
            // case.
            return null;
        }
    }
}
