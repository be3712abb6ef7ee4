/*
 * Asks the service for recommended users on an ordinary MV column and turns the reply into
 * MVRecmUserResult. That result type is also used by the recommended-column package. The request
 * message goes to the base class. parseResult copies the status fields and wraps each UserSimple
 * as a User. Unparseable bytes give null.
 */
package com.iflytek.kuyin.bizmvring.http.mvnormalcol.recmuser;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.User;
import com.iflytek.kuyin.bizmvring.http.mvrecmcol.recmuser.MVRecmUserResult;
import com.iflytek.kuyin.service.entity.QueryMVUserRecmNormalRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVUserRecmResponseProtobuf;
import com.iflytek.kuyin.service.entity.UserSimpleProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通mv列表-获取推荐的用户参数类
 */
public class MvNorColRecmUsrParams extends AbsPBRequestParams<QueryMVUserRecmNormalRequestProtobuf.QueryMVUserRecmNormalRequest> {
    public MvNorColRecmUsrParams(QueryMVUserRecmNormalRequestProtobuf.QueryMVUserRecmNormalRequest pbRequest) {
        super(pbRequest);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.column.api.QueryMVUserRecmNormalApiService";
    }

    @Override
    public int getKuyinDomainKey() {
        // Domain key 0, the same as MvNorColRecmWordParams.
        return 0;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public BaseResult parseResult(byte[] bytes) {
        QueryMVUserRecmResponseProtobuf.QueryMVUserRecmResponse response = null;
        try {
            response = QueryMVUserRecmResponseProtobuf.QueryMVUserRecmResponse.parseFrom(bytes);
            // A result is built only from a parsed reply; otherwise the method ends with null.
            if (response != null) {
                MVRecmUserResult tmpResult = new MVRecmUserResult();
                tmpResult.retcode = response.getRetcode();
                tmpResult.retdesc = response.getRetdesc();
                tmpResult.tc = response.getTc();
                List<UserSimpleProtobuf.UserSimple> protobufList = response.getDataList();
                // recmUserList is assigned only for a non-empty list. For example, five users give
                // five User objects in reply order.
                if (!ListUtils.isEmpty(protobufList)) {
                    tmpResult.recmUserList = new ArrayList<User>(protobufList.size());
                    for (UserSimpleProtobuf.UserSimple simple : protobufList) {
                        User mvTmp = new User(simple);
                        tmpResult.recmUserList.add(mvTmp);
                    }
                }
                return tmpResult;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        // Reached when parseFrom throws; callers must handle null as a failed parse.
        return null;
    }
}
