/*
 * Describes the sub-column query (domain key 4, GET). It parses the answer into a
 * QuerySubColResult with three column lists, taken from data, recloc and rlrecloc, plus the paging
 * values px and total. One private helper turns each repeated protobuf list into ColRes objects.
 */
package com.iflytek.corebusiness.request.colres;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.kuyin.service.entity.ColumnResProtobuf;
import com.iflytek.kuyin.service.entity.QueryColsResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询子栏目（推荐页、排行榜）
 */
public class QuerySubColParams extends AbsPBRequestParams {

    public QuerySubColParams(MessageLite body) {
        super(body);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.ring.column.api.QueryColsApiService";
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
        try {
            QueryColsResponseProtobuf.QueryColsResponse response =
                    QueryColsResponseProtobuf.QueryColsResponse.parseFrom(bytes);
            QuerySubColResult result = new QuerySubColResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            result.px = response.getPx();
            result.total = response.getTotal();
            // The three lists go through the same helper, so each is non-null and is empty when
            // the response has no entries.
            result.colResList = toColResList(response.getDataList());
            result.recomLocList = toColResList(response.getReclocList());
            result.ringListRecomLocList = toColResList(response.getRlreclocList());
            return result;
        } catch (InvalidProtocolBufferException e) {
            // A parse failure returns null instead of a partly filled result.
            return null;
        }
    }

    /**
     * Sizes the new list to the input and keeps its order; each entry becomes a ColRes built from
     * that column message.
     */
    private static ArrayList<ColRes> toColResList(List<ColumnResProtobuf.ColumnRes> list) {
        ArrayList<ColRes> colResList = new ArrayList<>(list.size());
        for (ColumnResProtobuf.ColumnRes col : list) {
            colResList.add(new ColRes(col));
        }
        return colResList;
    }
}
