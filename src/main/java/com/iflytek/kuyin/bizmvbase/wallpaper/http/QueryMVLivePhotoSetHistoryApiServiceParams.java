/*
 * Builds the protobuf request for querying a user's MV live-photo set history: domain key 4, a
 * fixed remote service name and GET. parseResult decodes the response bytes into an
 * MVLivePhotoSetHistoryResult that holds the status fields, a paging cursor, a hasmore flag and
 * the MVSimple list, and it returns null if the bytes cannot be parsed.
 */
package com.iflytek.kuyin.bizmvbase.wallpaper.http;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.kuyin.service.entity.MVSimpleProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVLivePhotoSetHistoryRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVLivePhotoSetHistoryResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryMVLivePhotoSetHistoryApiServiceParams
        extends AbsPBRequestParams<QueryMVLivePhotoSetHistoryRequestProtobuf.QueryMVLivePhotoSetHistoryRequest> {

    public QueryMVLivePhotoSetHistoryApiServiceParams(QueryMVLivePhotoSetHistoryRequestProtobuf.QueryMVLivePhotoSetHistoryRequest requestProtobuf) {
        super(requestProtobuf);
    }

    @Override
    public int getKuyinDomainKey() {
        // Fixed domain key handed to the HTTP layer, unlike the 5 used by
        // SetMVLivePhotoApiServiceParams.
        return 4;
    }

    @Override
    public String getRequestName() {
        // Fully qualified remote service name that identifies the API this request calls.
        return "com.iflytek.kuyin.service.api.mv.business.simple.api.QueryMVLivePhotoSetHistoryApiService";
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public BaseResult parseResult(byte[] dataBuff) {
        MVLivePhotoSetHistoryResult baseResult = null;
        try {
            QueryMVLivePhotoSetHistoryResponseProtobuf.QueryMVLivePhotoSetHistoryResponse responseProtobuf =
                    QueryMVLivePhotoSetHistoryResponseProtobuf.QueryMVLivePhotoSetHistoryResponse.parseFrom(dataBuff);
            baseResult = new MVLivePhotoSetHistoryResult();
            baseResult.retcode = responseProtobuf.getRetcode();
            baseResult.retdesc = responseProtobuf.getRetdesc();
            baseResult.tc = responseProtobuf.getTc();

            // lresid and hasmore carry the paging state; hasmore is an int on the wire and only 1
            // becomes true, so 0 and 2 both give false.
            baseResult.lresid = responseProtobuf.getLresid();
            baseResult.hasmore = (responseProtobuf.getHasmore() == 1);
            List<MVSimpleProtobuf.MVSimple> simpleList = responseProtobuf.getDataList();
            // An empty list from the server leaves data null rather than an empty list, so callers
            // must check for null.
            if (ListUtils.isNotEmpty(simpleList)) {
                baseResult.data = new ArrayList<MVSimple>();
                for (MVSimpleProtobuf.MVSimple mvSimple : simpleList) {
                    // Null entries are skipped, so data can be shorter than the list on the wire.
                    if (mvSimple != null) {
                        baseResult.data.add(new MVSimple(mvSimple));
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            baseResult = null;
        }
        return baseResult;
    }
}
