/*
 * Builds the MV menu query from a grandson-column request and maps the protobuf reply into an
 * MvMenuResult. The request goes to the base class. parseResult copies the status fields, total
 * and px, then wraps each column entry as an MVColumnSimple. The class also overrides the base
 * cache expiry. It returns null when the bytes cannot be parsed.
 */
package com.iflytek.kuyin.bizmvring.http.mvmenu;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.kuyin.service.entity.MVColumnSimpleProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVGrandsonColRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVGrandsonColResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * mv菜单接口HttpParams参数
 */

public class MvMenuParams extends AbsPBRequestParams<QueryMVGrandsonColRequestProtobuf.QueryMVGrandsonColRequest> {

    public MvMenuParams(QueryMVGrandsonColRequestProtobuf.QueryMVGrandsonColRequest pbRequest) {
        super(pbRequest);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.column.api.QueryMVMenuApiService";
    }

    @Override
    public int getKuyinDomainKey() {
        // Domain key 4, shared with the column detail and column resource params.
        return 4;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public BaseResult parseResult(byte[] bytes) {
        QueryMVGrandsonColResponseProtobuf.QueryMVGrandsonColResponse response = null;
        try {
            response = QueryMVGrandsonColResponseProtobuf.QueryMVGrandsonColResponse.parseFrom(bytes);
            // Only a parsed reply produces a result; a parse exception skips to the null return.
            if (response != null) {
                MvMenuResult tmpResult = new MvMenuResult();
                tmpResult.retcode = response.getRetcode();
                tmpResult.retdesc = response.getRetdesc();
                tmpResult.tc = response.getTc();
                // total and px are copied unchanged; this parser does no paging arithmetic with
                // them.
                tmpResult.total = response.getTotal();
                tmpResult.px = response.getPx();
                List<MVColumnSimpleProtobuf.MVColumnSimple> protobufList = response.getDataList();
                // mvColumnList is filled only for a non-empty data list. For example, four columns
                // become four MVColumnSimple objects in reply order.
                if (!ListUtils.isEmpty(protobufList)) {
                    tmpResult.mvColumnList = new ArrayList<>(protobufList.size());
                    for (MVColumnSimpleProtobuf.MVColumnSimple simple : protobufList) {
                        MVColumnSimple mvTmp = new MVColumnSimple(simple);
                        tmpResult.mvColumnList.add(mvTmp);
                    }
                }
                return tmpResult;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns -1 in place of the base class's expiry value; the base class decides what -1 means
     * for caching.
     */
    @Override
    public long getCacheExpireTime() {
        return -1;
    }
}
