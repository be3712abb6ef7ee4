/*
 * Describes the hot-word query for the HTTP layer: the service name, the GET method and a domain
 * key. parseResult turns the protobuf reply into a QuerySearchHotWordResult holding only the words
 * with text.
 */
package com.iflytek.kuyin.bizsearch.request;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.kuyin.service.entity.QuerySearchHotWordRequestProtobuf;
import com.iflytek.kuyin.service.entity.QuerySearchHotWordResponseProtobuf;
import com.iflytek.kuyin.service.entity.RecommendWordProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 搜索热词
 * QuerySearchHotWordRequest.proto / QuerySearchHotWordResponse.proto
 */
public class QuerySearchHotWordParams extends AbsPBRequestParams<QuerySearchHotWordRequestProtobuf.QuerySearchHotWordRequest> {

    public QuerySearchHotWordParams(QuerySearchHotWordRequestProtobuf.QuerySearchHotWordRequest entity) {
        super(entity);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.search.api.QuerySearchHotWordApiService";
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
            // Header fields are copied first; the word list follows.
            QuerySearchHotWordResponseProtobuf.QuerySearchHotWordResponse response =
                    QuerySearchHotWordResponseProtobuf.QuerySearchHotWordResponse.parseFrom(data);
            QuerySearchHotWordResult result = new QuerySearchHotWordResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            // The capacity is taken from the reply's count, but fewer words may be added once
            // empty ones are skipped.
            result.data = new ArrayList<>(response.getDataCount());
            for (RecommendWordProtobuf.RecommendWord word : response.getDataList()) {
                // Words with empty text are dropped; for example, a reply of three words, one of
                // them blank, yields a list of two.
                if (!TextUtils.isEmpty(word.getWord())) {
                    result.data.add(new Word(word));
                }
            }
            return result;
        } catch (InvalidProtocolBufferException e) {
            // Malformed bytes give no result object at all.
            return null;
        }
    }
}
