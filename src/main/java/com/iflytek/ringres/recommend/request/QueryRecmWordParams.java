/*
 * Describes the recommended-word request: service name, GET, domain key 4, and parsing into a
 * QueryRecmWordResult whose word list leaves out blank entries.
 */
package com.iflytek.ringres.recommend.request;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.kuyin.service.entity.QueryWordRecmRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryWordRecmResponseProtobuf;
import com.iflytek.kuyin.service.entity.RecommendWordProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 推荐关键词
 * QueryWordRecmRequest.proto / QueryWordRecmResponse.proto
 */
public class QueryRecmWordParams extends AbsPBRequestParams<QueryWordRecmRequestProtobuf.QueryWordRecmRequest> {

    public QueryRecmWordParams(QueryWordRecmRequestProtobuf.QueryWordRecmRequest entity) {
        super(entity);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.ring.column.api.QueryWordRecmApiService";
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public int getKuyinDomainKey() {
        return 4;
    }

    @Override
    public BaseResult parseResult(byte[] data) {
        try {
            QueryWordRecmResponseProtobuf.QueryWordRecmResponse response =
                    QueryWordRecmResponseProtobuf.QueryWordRecmResponse.parseFrom(data);
            QueryRecmWordResult result = new QueryRecmWordResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            result.id = response.getId();
            // The capacity is the reply count, but the list can end up shorter because blank words
            // are skipped.
            result.words = new ArrayList<>(response.getDataCount());
            for (RecommendWordProtobuf.RecommendWord word : response.getDataList()) {
                // Both checks are needed. The first drops empty words; the second drops words made
                // only of whitespace, which trim turns empty. For example, a word of two spaces
                // passes the first check but fails the second.
                if (!TextUtils.isEmpty(word.getWord()) && !TextUtils.isEmpty(word.getWord().trim())) {
                    result.words.add(new Word(word));
                }
            }
            return result;
        } catch (InvalidProtocolBufferException e) {
            // Unparsable bytes give null rather than a partial result.
            return null;
        }
    }
}
