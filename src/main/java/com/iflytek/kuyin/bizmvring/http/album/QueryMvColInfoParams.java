/*
 * Wraps a request message for the MV column detail service and turns the protobuf reply into a
 * QueryMvColInfoResult. The constructor hands the message to the base class. The overrides name
 * the remote service, the domain key and the HTTP method. parseResult copies the status fields,
 * the column detail and any sub-column list into the result.
 */
package com.iflytek.kuyin.bizmvring.http.album;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.iflytek.kuyin.bizmvbase.model.MvColumnDetail;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.kuyin.service.entity.MVColumnSimpleProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVColInfoResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;

/**
 * 获取MV分类专辑详情params参数
 */
public class QueryMvColInfoParams extends AbsPBRequestParams {
    public QueryMvColInfoParams(MessageLite messageLite) {
        super(messageLite);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.column.api.QueryMVColumnDetailApiService";
    }

    @Override
    public int getKuyinDomainKey() {
        // Domain key 4, the same value MvMenuParams and MvNorColResParams return.
        return 4;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public BaseResult parseResult(byte[] bytes) {
        // Stays null if parseFrom throws, so a malformed reply yields null rather than a partly
        // filled result.
        BaseResult baseResult = null;
        QueryMVColInfoResponseProtobuf.QueryMVColInfoResponse response = null;
        try {
            response = QueryMVColInfoResponseProtobuf.QueryMVColInfoResponse.parseFrom(bytes);
            QueryMvColInfoResult tmpResult = new QueryMvColInfoResult();
            tmpResult.retcode = response.getRetcode();
            tmpResult.retdesc = response.getRetdesc();
            tmpResult.tc = response.getTc();
            // The detail is built from getData() on every successful parse, even when the reply
            // carries no sub-columns.
            tmpResult.mvColumnDetail = new MvColumnDetail(response.getData());
            // columnSimples is assigned only when the reply lists columns. For example, three
            // columns give a list of three MVColumnSimple in reply order. An empty list leaves the
            // field untouched here.
            if (ListUtils.isNotEmpty(response.getColsList())){
                tmpResult.columnSimples = new ArrayList<>(response.getColsCount());
                for (MVColumnSimpleProtobuf.MVColumnSimple mvColumnSimple:response.getColsList()) {
                    tmpResult.columnSimples.add(new MVColumnSimple(mvColumnSimple));
                }
            }
            baseResult = tmpResult;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return baseResult;
    }
}
