/*
 * Sends a typed QueryMVPresentRequest by GET to QueryMVPresentApiService with domain key 5, and
 * parses the reply into a QueryMVPresentResult. Each protobuf present is wrapped in an
 * MVPresentInfo. Presents of money type are dropped, so the result can hold fewer entries than the
 * reply. The flat list built here is what QueryMVPresentResult.handleResult later splits into
 * groups; parseResult does not call it.
 */
package com.iflytek.kuyin.bizmvbase.http.mvdetail;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.biz.MVPresentInfo;
import com.iflytek.kuyin.service.entity.MVPresentInfoProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVPresentRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVPresentResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The generic type fixes the request message to QueryMVPresentRequest at compile time, unlike the
 * subclasses here that take a raw MessageLite.
 */
public class QueryMVPresentParams extends AbsPBRequestParams<QueryMVPresentRequestProtobuf.QueryMVPresentRequest> {

    public QueryMVPresentParams(QueryMVPresentRequestProtobuf.QueryMVPresentRequest requestParams) {
        super(requestParams);
    }


    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.business.simple.api.QueryMVPresentApiService";
    }

    @Override
    public int getKuyinDomainKey() {
        return 5;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public BaseResult parseResult(byte[] bytes) {
        QueryMVPresentResult result = null;
        try {
            QueryMVPresentResponseProtobuf.QueryMVPresentResponse protoResult =
                    QueryMVPresentResponseProtobuf.QueryMVPresentResponse.parseFrom(bytes);
            result = new QueryMVPresentResult();
            result.retcode = protoResult.getRetcode();
            result.retdesc = protoResult.getRetdesc();
            result.tc = protoResult.getTc();
            List<MVPresentInfoProtobuf.MVPresentInfo> presentInfos = protoResult.getDataList();
            // An empty reply leaves presentInfos null.
            if (ListUtils.isNotEmpty(presentInfos)) {
                // Created without a size because filtering makes the final count unknown. If every
                // present is of money type, the list ends up empty, not null.
                result.presentInfos = new ArrayList<>();
                for (MVPresentInfoProtobuf.MVPresentInfo presentInfo : presentInfos) {
                    MVPresentInfo mvPresentInfo = new MVPresentInfo(presentInfo);
                    // money-type presents are left out
                    if (!mvPresentInfo.isMoneyType()) {
                        result.presentInfos.add(mvPresentInfo);
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // A rejected reply is printed and the method returns null.
            e.printStackTrace();
        }
        return result;
    }
}
