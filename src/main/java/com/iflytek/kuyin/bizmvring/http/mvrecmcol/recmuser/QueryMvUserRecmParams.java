/*
 * Builds a protobuf GET request for system-recommended users and decodes the response bytes into
 * an MVRecmUserResult. The constructor takes the request entity. parseResult copies the return
 * code, tc and the converted users, and the result then serves them in rotating groups of three.
 */
package com.iflytek.kuyin.bizmvring.http.mvrecmcol.recmuser;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.User;
import com.iflytek.kuyin.service.entity.QueryMVUserRecmRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVUserRecmResponseProtobuf;
import com.iflytek.kuyin.service.entity.UserSimpleProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <PRE>
 * 获取系统推荐作者
 * QueryMVUserRecmRequest.proto
 * QueryMVUserRecmResponse.proto
 * </PRE>
 *
 */
public class QueryMvUserRecmParams extends AbsPBRequestParams<QueryMVUserRecmRequestProtobuf.QueryMVUserRecmRequest> {

    public QueryMvUserRecmParams(QueryMVUserRecmRequestProtobuf.QueryMVUserRecmRequest entity) {
        super(entity);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.column.api.QueryMVUserRecmApiService";
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public int getKuyinDomainKey() {
        // This returns 4, whereas the ring and word recommendation requests return 0.
        return 4;
    }

    @Override
    public BaseResult parseResult(byte[] data) {
        QueryMVUserRecmResponseProtobuf.QueryMVUserRecmResponse response;
        try {
            // parseFrom throws InvalidProtocolBufferException on malformed bytes, and the catch
            // below turns that into a null return.
            response = QueryMVUserRecmResponseProtobuf.QueryMVUserRecmResponse.parseFrom(data);
            if (response != null) {
                MVRecmUserResult result = new MVRecmUserResult();
                result.retcode = response.getRetcode();
                result.retdesc = response.getRetdesc();
                result.tc = response.getTc();
                // Each protobuf user is converted one-to-one into a User without filtering.
                List<UserSimpleProtobuf.UserSimple> protobufs = response.getDataList();
                // With no users, recmUserList stays null, so isValidRecommendUserList is false and
                // getNextAuthor returns null.
                if (!ListUtils.isEmpty(protobufs)) {
                    result.recmUserList = new ArrayList<User>(protobufs.size());
                    for (UserSimpleProtobuf.UserSimple protobuf : protobufs) {
                        result.recmUserList.add(new User(protobuf));
                    }
                }
                return result;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        // Null here signals a parse failure to the HTTP layer.
        return null;
    }

    @Override
    public long getCacheExpireTime() {
        return -1L;
    }
}
