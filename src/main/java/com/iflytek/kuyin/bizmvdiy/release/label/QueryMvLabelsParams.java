/*
 * Describes the request for the MV recommended label list and turns its protobuf reply into a
 * QueryLabelsResult. The base class gets the request message at construction and reads the service
 * name, domain key and GET method from the getters. parseResult then decodes the raw bytes, copies
 * the status fields and wraps every returned label string in a Label.
 */
package com.iflytek.kuyin.bizmvdiy.release.label;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.service.entity.QueryMVRecmLabelsRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVRecmLabelsResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;

/**
 *
 * 请求标签集合Request
 *
 */
public class QueryMvLabelsParams extends AbsPBRequestParams<QueryMVRecmLabelsRequestProtobuf.QueryMVRecmLabelsRequest> {

    public QueryMvLabelsParams(QueryMVRecmLabelsRequestProtobuf.QueryMVRecmLabelsRequest protobufEntity) {
        super(protobufEntity);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.business.simple.api.QueryMVRecmLabelsApiService";
    }

    @Override
    public int getKuyinDomainKey() {
        return 0;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public BaseResult parseResult(byte[] bytes) {
        QueryMVRecmLabelsResponseProtobuf.QueryMVRecmLabelsResponse response = null;
        QueryLabelsResult queryLabelsResult = null;
        try {
            response = QueryMVRecmLabelsResponseProtobuf.QueryMVRecmLabelsResponse.parseFrom(bytes);
            // The result is built only after parseFrom succeeds, so a malformed reply never yields
            // a partly filled object.
            queryLabelsResult = new QueryLabelsResult();
            queryLabelsResult.retcode = response.getRetcode();
            queryLabelsResult.retdesc = response.getRetdesc();
            queryLabelsResult.tc = response.getTc();
            // lables is never null on success, only empty when the reply has no data.
            queryLabelsResult.lables = new ArrayList<>();
            if (ListUtils.isNotEmpty(response.getDataList())) {
                for (String labelName : response.getDataList()) {
                    Label label = new Label();
                    label.label = labelName;
                    label.isSelect = false;
                    // Every server label starts unselected and hot; a reply with data [a, b] gives
                    // two Labels, both isSelect false and isHot true.
                    label.isHot = true;
                    queryLabelsResult.lables.add(label);
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // On a decode error the trace is printed and null is returned.
            e.printStackTrace();
            queryLabelsResult = null;
        }
        return queryLabelsResult;
    }
}
