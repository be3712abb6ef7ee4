/*
 * Builds a protobuf GET request for the MV ring recommendation list and decodes the response bytes
 * into an MVRingResult. The caller supplies the request entity through the constructor. The HTTP
 * layer calls parseResult with the raw body, and this class copies the return code, paging
 * counters, recm and converted items into the result.
 */
package com.iflytek.kuyin.bizmvring.http.mvrecmcol.colres;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.kuyin.service.entity.MVSimpleProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVRingRecmRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVRingRecmResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <PRE>
 * 获取MV彩铃列表
 * </PRE>
 * 
 */
public class QueryMvRingRecmParams extends AbsPBRequestParams<QueryMVRingRecmRequestProtobuf.QueryMVRingRecmRequest> {

    public QueryMvRingRecmParams(QueryMVRingRecmRequestProtobuf.QueryMVRingRecmRequest entity) {
        super(entity);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.column.api.QueryMVRecommendApiService";
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public int getKuyinDomainKey() {
        return 0;
    }

    @Override
    public BaseResult parseResult(byte[] data) {
        QueryMVRingRecmResponseProtobuf.QueryMVRingRecmResponse response;
        try {
            // Malformed bytes make parseFrom throw InvalidProtocolBufferException, which is caught
            // below so that the method falls through to return null.
            response = QueryMVRingRecmResponseProtobuf.QueryMVRingRecmResponse.parseFrom(data);
            if (response != null) {
                MVRingResult result = new MVRingResult();
                result.retcode = response.getRetcode();
                result.retdesc = response.getRetdesc();
                // px and total are what hasMore(true) compares against px * pageSize.
                result.px = response.getPx();
                result.total = response.getTotal();
                // recm is copied here so that merge can later carry it over from each newly loaded
                // page.
                result.recm = response.getRecm();
                List<MVSimpleProtobuf.MVSimple> protobufs = response.getDataList();
                // When the response has no items, mvSimpleList is left null rather than set to an
                // empty list.
                if (!ListUtils.isEmpty(protobufs)) {
                    // The list is sized to the protobuf list up front, because every entry is
                    // converted and none is filtered out.
                    result.mvSimpleList = new ArrayList<MVSimple>(protobufs.size());
                    for (MVSimpleProtobuf.MVSimple protobuf : protobufs) {
                        result.mvSimpleList.add(new MVSimple(protobuf));
                    }
                }
                return result;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        // Reached only when parsing failed, so callers must treat a null result as an unreadable
        // response.
        return null;
    }

    @Override
    public long getCacheExpireTime() {
        return -1L;
    }
}
