/*
 * Builds the protobuf request parameter objects for the recommendation column. It offers the same
 * four request kinds as the normal-column generator but uses the recommendation message and params
 * types. Each method creates a builder, attaches the shared base request block, sets its fields,
 * builds the message and wraps it in its params class. The class holds no state, so its methods
 * can be called in any order.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist;

import android.text.TextUtils;

import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizmvring.http.mvrecmcol.colres.QueryMvRingRecmParams;
import com.iflytek.kuyin.bizmvring.http.mvrecmcol.recmuser.QueryMvUserRecmParams;
import com.iflytek.kuyin.bizmvring.http.mvrecmcol.recmword.QueryMvWordRecmParams;
import com.iflytek.kuyin.bizmvring.http.mvsubcolumns.QueryMvSubColParams;
import com.iflytek.kuyin.service.entity.QueryMVRingRecmRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVSubColRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVUserRecmRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVWordRecmRequestProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;

/**
 * 推荐资源列表请求参数生成器
 *
 */

public class RecmColRequestGenerator implements IRequestGenerator {
    /**
     * Only px, for paging, and subType, sent as recm, go into this recommendation list request.
     */
    @Override
    public AbsPBRequestParams generateMvListRequestParams(String categoryId, long px, int subType, int resType, int resStypeColtype) {
        QueryMVRingRecmRequestProtobuf.QueryMVRingRecmRequest.Builder builder = QueryMVRingRecmRequestProtobuf.QueryMVRingRecmRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setPx(px);
        builder.setRecm(subType);
        return new QueryMvRingRecmParams(builder.build());
    }

    @Override
    public AbsPBRequestParams generateSubColRequestParams(String categoryId, String centerRv, long px) {
        QueryMVSubColRequestProtobuf.QueryMVSubColRequest.Builder requestBuilder =
                QueryMVSubColRequestProtobuf.QueryMVSubColRequest.newBuilder();
        requestBuilder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        requestBuilder.setId(categoryId);
        // The rv field is set only when centerRv has text; null or empty leaves it unset. This
        // sub-column request is built exactly as in the normal-column generator.
        if (!TextUtils.isEmpty(centerRv)) {
            requestBuilder.setRv(centerRv);
        }
        requestBuilder.setPx(px);
        return new QueryMvSubColParams(requestBuilder.build());
    }

    @Override
    public AbsPBRequestParams generateRecmWordRequestParams(String colId) {
        QueryMVWordRecmRequestProtobuf.QueryMVWordRecmRequest.Builder request =
                QueryMVWordRecmRequestProtobuf.QueryMVWordRecmRequest.newBuilder();
        request.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        request.setColid(colId);
        QueryMvWordRecmParams requestParams = new QueryMvWordRecmParams(request.build());
        // Cache mode 4 is set on the word and user recommendation wrappers. The list and
        // sub-column requests in this class set no cache mode.
        requestParams.setCacheMode(4);
        return requestParams;
    }

    @Override
    public AbsPBRequestParams generateRecmUsrRequestParams(String colId) {
        QueryMVUserRecmRequestProtobuf.QueryMVUserRecmRequest.Builder request =
                QueryMVUserRecmRequestProtobuf.QueryMVUserRecmRequest.newBuilder();
        request.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        request.setColid(colId);
        QueryMvUserRecmParams requestParams = new QueryMvUserRecmParams(request.build());
        requestParams.setCacheMode(4);
        return requestParams;
    }
}
