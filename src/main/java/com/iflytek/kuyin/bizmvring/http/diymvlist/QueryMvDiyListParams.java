/*
 * Sends a query for the DIY MV history list and converts the protobuf reply into an
 * MvDiyListResult. The typed request goes to the base class at construction. parseResult copies
 * the status fields, the lresid and hasmore paging fields and each MVSimple entry. Any parse
 * failure comes back as null.
 */
package com.iflytek.kuyin.bizmvring.http.diymvlist;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.kuyin.service.entity.MVSimpleProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVDiyHistoryRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVDiyHistoryResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询全局彩铃MV表Diy列表参数
 */
public class QueryMvDiyListParams extends AbsPBRequestParams<QueryMVDiyHistoryRequestProtobuf.QueryMVDiyHistoryRequest> {

    public QueryMvDiyListParams(QueryMVDiyHistoryRequestProtobuf.QueryMVDiyHistoryRequest pbRequest) {
        super(pbRequest);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.business.simple.api.QueryMVDiyHistoryApiService";
    }

    @Override
    public int getKuyinDomainKey() {
        // Domain key 5, unlike the 4 or 0 used by the other params in this module.
        return 5;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public BaseResult parseResult(byte[] bytes) {
        QueryMVDiyHistoryResponseProtobuf.QueryMVDiyHistoryResponse response = null;
        try {
            response = QueryMVDiyHistoryResponseProtobuf.QueryMVDiyHistoryResponse.parseFrom(bytes);
            // A result is built only from a parsed reply; otherwise control falls through to the
            // null return below.
            if (response != null) {
                MvDiyListResult result = new MvDiyListResult();
                result.retcode = response.getRetcode();
                result.retdesc = response.getRetdesc();
                result.tc = response.getTc();
                // lresid and hasmore are copied exactly as received; this parser does not
                // interpret them.
                result.lresid = response.getLresid();
                result.hasmore = response.getHasmore();
                List<MVSimpleProtobuf.MVSimple> protobufList = response.getDataList();
                // mMvSimpleList is assigned only for a non-empty data list and is presized to it.
                // For example, two entries give two MVSimple wrappers in reply order.
                if (!ListUtils.isEmpty(protobufList)) {
                    result.mMvSimpleList = new ArrayList<>(protobufList.size());
                    for (MVSimpleProtobuf.MVSimple simple : protobufList) {
                        result.mMvSimpleList.add(new MVSimple(simple));
                    }
                }
                return result;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        // Reached when parseFrom throws, so callers must treat null as a failed parse.
        return null;
    }
}
