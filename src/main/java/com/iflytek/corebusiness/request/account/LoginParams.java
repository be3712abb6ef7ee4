/*
 * Describes the login call for the HTTP layer: the service name, domain key 5 and POST, wrapped
 * around the caller's protobuf body. The answer is parsed by QueryUserInfoResult.parse, the same
 * parser the user info query uses.
 */
package com.iflytek.corebusiness.request.account;

import com.google.protobuf.MessageLite;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 账号登录，应答为登录用户的信息
 */
public class LoginParams extends AbsPBRequestParams {

    public LoginParams(MessageLite body) {
        super(body);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.account.api.LoginApiService";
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
        return QueryUserInfoResult.parse(bytes);
    }
}
