/*
 * Describes the user info query: the service name, domain key 5 and POST, wrapped around the
 * caller's protobuf body. Its answer goes through QueryUserInfoResult.parse, which returns null
 * for bytes that are not a valid response.
 */
package com.iflytek.corebusiness.request.account;

import com.google.protobuf.MessageLite;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 查询用户信息（自己的信息带手机号、绑定账号与金币）
 */
public class QueryUserInfoParams extends AbsPBRequestParams {

    public QueryUserInfoParams(MessageLite body) {
        super(body);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.account.api.QueryUserInfoApiService";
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
