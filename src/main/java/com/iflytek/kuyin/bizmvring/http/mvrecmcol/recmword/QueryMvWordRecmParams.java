/*
 * Builds a protobuf GET request for recommended words and decodes the response bytes into an
 * MVRecmWordResult. parseResult copies the return code and tc and converts each word, dropping
 * words that are empty or only whitespace, so the result's grouping logic never hands out a blank
 * word.
 */
package com.iflytek.kuyin.bizmvring.http.mvrecmcol.recmword;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.kuyin.service.entity.QueryMVWordRecmRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVWordRecmResponseProtobuf;
import com.iflytek.kuyin.service.entity.RecommendWordProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <PRE>
 * 获取推荐词
 * QueryMVWordRecmRequest.proto
 * QueryMVWordRecmResponse.proto
 * </PRE>
 * 
 */
public class QueryMvWordRecmParams extends AbsPBRequestParams<QueryMVWordRecmRequestProtobuf.QueryMVWordRecmRequest> {

    public QueryMvWordRecmParams(QueryMVWordRecmRequestProtobuf.QueryMVWordRecmRequest entity) {
        super(entity);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.column.api.QueryMVWordRecmApiService";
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
        QueryMVWordRecmResponseProtobuf.QueryMVWordRecmResponse response;
        try {
            // Malformed bytes make parseFrom throw InvalidProtocolBufferException, which is caught
            // below so that the method returns null.
            response = QueryMVWordRecmResponseProtobuf.QueryMVWordRecmResponse.parseFrom(data);
            if (response != null) {
                MVRecmWordResult result = new MVRecmWordResult();
                result.retcode = response.getRetcode();
                result.retdesc = response.getRetdesc();
                result.tc = response.getTc();
                List<RecommendWordProtobuf.RecommendWord> protobufs = response.getDataList();
                // With no words in the response, recmWordList stays null.
                if (!ListUtils.isEmpty(protobufs)) {
                    // The list is sized to the full protobuf list, although blank entries may be
                    // skipped. If every word is blank, the list stays non-null but holds no words.
                    result.recmWordList = new ArrayList<Word>(protobufs.size());
                    for (RecommendWordProtobuf.RecommendWord protobuf : protobufs) {
                        // The trim check also catches whitespace-only words: for the entries "a",
                        // "  " and "", only "a" is kept.
                        if (TextUtils.isEmpty(protobuf.getWord())
                                || TextUtils.isEmpty(protobuf.getWord().trim())) {
                            // 去掉服务器返回的空字符串
                            continue;
                        }
                        result.recmWordList.add(new Word(protobuf));
                    }
                }
                return result;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        // Null tells the HTTP layer that the body could not be parsed.
        return null;
    }

    @Override
    public long getCacheExpireTime() {
        return -1L;
    }
}
