/*
 * Describes the recommended-user request: service name, GET, domain key 4, and parsing of the
 * protobuf reply into a QueryRecmUserResult.
 */
package com.iflytek.ringres.recommend.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.User;
import com.iflytek.kuyin.service.entity.QueryUserRecmRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryUserRecmResponseProtobuf;
import com.iflytek.kuyin.service.entity.UserSimpleProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 推荐用户
 * QueryUserRecmRequest.proto / QueryUserRecmResponse.proto
 */
public class QueryRecmUserParams extends AbsPBRequestParams<QueryUserRecmRequestProtobuf.QueryUserRecmRequest> {

    public QueryRecmUserParams(QueryUserRecmRequestProtobuf.QueryUserRecmRequest entity) {
        super(entity);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.ring.column.api.QueryUserRecmApiService";
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public int getKuyinDomainKey() {
        return 4;
    }

    /**
     * Copies retcode, retdesc, tc and id, then wraps every UserSimple in a User in reply order,
     * without filtering any entry. A reply that fails to parse returns null.
     */
    @Override
    public BaseResult parseResult(byte[] data) {
        try {
            QueryUserRecmResponseProtobuf.QueryUserRecmResponse response =
                    QueryUserRecmResponseProtobuf.QueryUserRecmResponse.parseFrom(data);
            QueryRecmUserResult result = new QueryRecmUserResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            result.id = response.getId();
            // The list is sized to the reply count, so an empty reply yields an empty list rather
            // than null.
            result.users = new ArrayList<>(response.getDataCount());
            for (UserSimpleProtobuf.UserSimple user : response.getDataList()) {
                result.users.add(new User(user));
            }
            return result;
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }
}
