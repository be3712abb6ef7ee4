/*
 * Builds one ring search protobuf request from its arguments plus the common base request
 * parameters. It sends the request through the shared request API and returns the queued request;
 * the listener receives the result.
 */
package com.iflytek.ringres.search;

import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.service.entity.SearchRingRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.ringres.search.request.QuerySearchRingParams;

/**
 * 发起铃声搜索请求：一页结果，px 为页游标（第一页 0），ssid 为本次搜索会话
 */
public class RingSearchRequestHelper {

    public interface OnRingSearchRequestListener extends OnRequestListener<BaseResult> {
    }

    public BaseRequest startRequest(String word, String singer, String song, String ssid, String faultTolerant,
                                    int searchContentType, long px, OnRingSearchRequestListener listener) {
        SearchRingRequestProtobuf.SearchRingRequest.Builder builder = SearchRingRequestProtobuf.SearchRingRequest
                .newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        // Protobuf builders reject null strings, so each missing text field is sent as an empty
        // string instead.
        builder.setW(word != null ? word : "");
        builder.setSg(singer != null ? singer : "");
        builder.setSong(song != null ? song : "");
        builder.setSsid(ssid != null ? ssid : "");
        builder.setFt(faultTolerant != null ? faultTolerant : "");
        builder.setSt(searchContentType);
        // Pass 0 to get the first page; later pages use the cursor the previous reply returned.
        builder.setPx(px);
        return KuYinRequestAPI.getInstance().request(new QuerySearchRingParams(builder.build())).enqueue(listener);
    }
}
