/*
 * Requests the MV resources of an ordinary column and maps the reply into MVRingResult, the result
 * type from the recommended-column package. The constructor keeps the request's page size.
 * parseResult later copies that size into the result alongside the status, px, total and the
 * MVSimple list. A parse failure yields null.
 */
package com.iflytek.kuyin.bizmvring.http.mvnormalcol.colres;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.kuyin.bizmvring.http.mvrecmcol.colres.MVRingResult;
import com.iflytek.kuyin.service.entity.MVSimpleProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVColResRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVColResResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通栏目-获取MV资源列表参数类
 */
public class MvNorColResParams extends AbsPBRequestParams<QueryMVColResRequestProtobuf.QueryMVColResRequest> {
    /**
     * Page size read from the request's ps field, kept so parseResult can stamp it on the result.
     */
    private int mPageSize;

    public MvNorColResParams(QueryMVColResRequestProtobuf.QueryMVColResRequest pbRequest) {
        super(pbRequest);
        // Read once at construction, because parseResult only receives the reply bytes and not the
        // request.
        mPageSize = pbRequest.getPs();
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.column.api.QueryMVSubResApiService";
    }

    @Override
    public int getKuyinDomainKey() {
        return 4;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public BaseResult parseResult(byte[] bytes) {
        QueryMVColResResponseProtobuf.QueryMVColResResponse response = null;

        try {
            response = QueryMVColResResponseProtobuf.QueryMVColResResponse.parseFrom(bytes);
            if (response != null) {
                MVRingResult tmpResult = new MVRingResult();
                // Only a positive page size replaces the result's own pageSize. For example, ps 20
                // sets pageSize to 20, while ps 0 leaves MVRingResult's value as it is.
                if (mPageSize > 0) {
                    tmpResult.pageSize = mPageSize;
                }
                tmpResult.retcode = response.getRetcode();
                tmpResult.retdesc = response.getRetdesc();
                tmpResult.px = response.getPx();
                // px and total are copied as received, with no check against the page size.
                tmpResult.total = response.getTotal();
                List<MVSimpleProtobuf.MVSimple> simpleList = response
                        .getDataList();
                // mvSimpleList is assigned only when the reply has data and is presized to it;
                // each entry is wrapped in reply order.
                if (!ListUtils.isEmpty(simpleList)) {
                    tmpResult.mvSimpleList = new ArrayList<>(simpleList.size());
                    for (MVSimpleProtobuf.MVSimple simple : simpleList) {
                        MVSimple mMvSimple = new MVSimple(simple);
                        tmpResult.mvSimpleList.add(mMvSimple);
                    }
                }
                return tmpResult;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        // Reached when parseFrom throws; null tells the caller that parsing failed.
        return null;
    }
}
