/*
 * Parses the user info answer bytes into retcode, retdesc, tc and a User. The package-private
 * parse is shared by the login and user info requests.
 */
package com.iflytek.corebusiness.request.account;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.User;
import com.iflytek.kuyin.service.entity.QueryUserInfoResponseProtobuf;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 用户信息应答（查询用户信息与登录共用）
 */
public class QueryUserInfoResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public User user;

    static BaseResult parse(byte[] bytes) {
        try {
            QueryUserInfoResponseProtobuf.QueryUserInfoResponse response =
                    QueryUserInfoResponseProtobuf.QueryUserInfoResponse.parseFrom(bytes);
            QueryUserInfoResult result = new QueryUserInfoResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            // user is built only when the response has one, so a response without a user leaves it
            // null. phone, qq, wx, sina and coin are top-level response fields copied onto that
            // User.
            if (response.hasUser()) {
                result.user = new User(response.getUser());
                result.user.phone = response.getPhone();
                result.user.qq = response.getQq();
                result.user.wx = response.getWx();
                result.user.sina = response.getSina();
                result.user.goldCoin = response.getCoin();
            }
            return result;
        } catch (InvalidProtocolBufferException e) {
            // Malformed bytes give null rather than a result with an error code.
            return null;
        }
    }
}
