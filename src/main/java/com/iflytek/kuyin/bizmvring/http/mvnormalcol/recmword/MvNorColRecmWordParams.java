/*
 * Requests recommended words for an ordinary MV column and maps the reply into MVRecmWordResult.
 * The request goes to the base class. parseResult copies the status fields and keeps only words
 * with visible text. The class also overrides the base cache mode. A parse failure yields null.
 */
package com.iflytek.kuyin.bizmvring.http.mvnormalcol.recmword;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.kuyin.bizmvring.http.mvrecmcol.recmword.MVRecmWordResult;
import com.iflytek.kuyin.service.entity.QueryMVWordRecmNormalRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVWordRecmResponseProtobuf;
import com.iflytek.kuyin.service.entity.RecommendWordProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通列表-获取推荐的词参数类
 */
public class MvNorColRecmWordParams extends AbsPBRequestParams<QueryMVWordRecmNormalRequestProtobuf.QueryMVWordRecmNormalRequest> {

    public MvNorColRecmWordParams(QueryMVWordRecmNormalRequestProtobuf.QueryMVWordRecmNormalRequest pbRequest) {
        super(pbRequest);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.column.api.QueryMVWordRecmNormalApiService";
    }

    @Override
    public int getKuyinDomainKey() {
        // Domain key 0, as for the recommended-user params.
        return 0;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public BaseResult parseResult(byte[] bytes) {
        QueryMVWordRecmResponseProtobuf.QueryMVWordRecmResponse response = null;
        try {
            response = QueryMVWordRecmResponseProtobuf.QueryMVWordRecmResponse.parseFrom(bytes);
            // Only a parsed reply yields a result; a parse exception falls through to the null
            // return.
            if (response != null) {
                MVRecmWordResult tmpResult = new MVRecmWordResult();
                tmpResult.retcode = response.getRetcode();
                tmpResult.retdesc = response.getRetdesc();
                tmpResult.tc = response.getTc();
                List<RecommendWordProtobuf.RecommendWord> protobufList = response.getDataList();
                // The list is created for any non-empty reply, so it can end up empty if every
                // word is blank.
                if (!ListUtils.isEmpty(protobufList)) {
                    tmpResult.recmWordList = new ArrayList<>(protobufList.size());
                    for (RecommendWordProtobuf.RecommendWord word : protobufList) {
                        // Skips empty and whitespace-only words and adds the rest unchanged. For
                        // example, " " trims to empty and is dropped, while "rock" is kept.
                        if (!TextUtils.isEmpty(word.getWord()) && !TextUtils.isEmpty(word.getWord().trim()))
                            tmpResult.recmWordList.add(new Word(word));
                    }
                }
                return tmpResult;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        // Reached when parseFrom throws, so null signals a failed parse.
        return null;
    }

    /**
     * Returns cache mode 2 in place of the base default; the base class decides what the mode
     * means.
     */
    @Override
    public int getCacheMode() {
        return 2;
    }

}
