/*
 * Builds the protobuf request parameter objects for a normal category column: its MV resource
 * list, its sub-columns, and its recommended words and users. Every method follows the same path.
 * It creates a request builder, attaches the shared base request block from ApiBaseRequestParams,
 * copies the caller's arguments into fields, builds the message and wraps it in the matching
 * params class returned as AbsPBRequestParams. The class keeps no state, so its methods need no
 * call order and one instance can serve many requests.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist;

import android.text.TextUtils;

import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizmvring.http.mvnormalcol.colres.MvNorColResParams;
import com.iflytek.kuyin.bizmvring.http.mvnormalcol.recmuser.MvNorColRecmUsrParams;
import com.iflytek.kuyin.bizmvring.http.mvnormalcol.recmword.MvNorColRecmWordParams;
import com.iflytek.kuyin.bizmvring.http.mvsubcolumns.QueryMvSubColParams;
import com.iflytek.kuyin.service.entity.QueryMVColResRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVSubColRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVUserRecmNormalRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVWordRecmNormalRequestProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;

/**
 * 普通资源请求参数生成器
 *
 */

public class NorColRequestGenerator implements IRequestGenerator {

    /**
     * Requests one page of the normal column's resources. px is the paging position, resType is
     * sent as coltype and resStypeColtype as colrestp.
     */
    @Override
    public AbsPBRequestParams generateMvListRequestParams(String categoryId, long px, int subType, int resType, int resStypeColtype) {
        QueryMVColResRequestProtobuf.QueryMVColResRequest.Builder requestBuilder = QueryMVColResRequestProtobuf.QueryMVColResRequest.newBuilder();
        requestBuilder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        requestBuilder.setPx(px);
        requestBuilder.setId(categoryId);
        requestBuilder.setColtype(resType);
        requestBuilder.setColrestp(resStypeColtype);
        return new MvNorColResParams(requestBuilder.build());
    }

    @Override
    public AbsPBRequestParams generateSubColRequestParams(String categoryId, String centerRv, long px) {
        QueryMVSubColRequestProtobuf.QueryMVSubColRequest.Builder requestBuilder =
                QueryMVSubColRequestProtobuf.QueryMVSubColRequest.newBuilder();
        requestBuilder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        requestBuilder.setId(categoryId);
        // rv is set only for a non-empty centerRv, so a null or "" value leaves the field unset in
        // the message instead of sending an empty string.
        if (!TextUtils.isEmpty(centerRv)) {
            requestBuilder.setRv(centerRv);
        }
        requestBuilder.setPx(px);
        return new QueryMvSubColParams(requestBuilder.build());
    }

    @Override
    public AbsPBRequestParams generateRecmWordRequestParams(String colId) {
        QueryMVWordRecmNormalRequestProtobuf.QueryMVWordRecmNormalRequest.Builder request =
                QueryMVWordRecmNormalRequestProtobuf.QueryMVWordRecmNormalRequest.newBuilder();
        request.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        request.setColid(colId);
        MvNorColRecmWordParams requestParams = new MvNorColRecmWordParams(request.build());
        // Word and user recommendation requests get cache mode 4 on their wrapper. The list and
        // sub-column requests here set no cache mode.
        requestParams.setCacheMode(4);
        return requestParams;
    }

    @Override
    public AbsPBRequestParams generateRecmUsrRequestParams(String colId) {
        QueryMVUserRecmNormalRequestProtobuf.QueryMVUserRecmNormalRequest.Builder request =
                QueryMVUserRecmNormalRequestProtobuf.QueryMVUserRecmNormalRequest.newBuilder();
        request.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        request.setColid(colId);
        MvNorColRecmUsrParams requestParams = new MvNorColRecmUsrParams(request.build());
        requestParams.setCacheMode(4);
        return requestParams;
    }

}
