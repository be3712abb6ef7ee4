/*
 * Wraps a SearchMVRequest protobuf message as an HTTP request description and turns the protobuf
 * reply bytes into a QueryMVListResult. The superclass holds the request message. The overrides
 * here supply the service name, the domain key and the GET method, and parseResult maps the
 * response fields onto the result object.
 */
package com.iflytek.kuyin.bizmvring.mvlist.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.kuyin.service.entity.MVSimpleProtobuf;
import com.iflytek.kuyin.service.entity.SearchMVRequestProtobuf;
import com.iflytek.kuyin.service.entity.SearchMVResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

public class SearchMVParams extends AbsPBRequestParams<SearchMVRequestProtobuf.SearchMVRequest> {

    public SearchMVParams(SearchMVRequestProtobuf.SearchMVRequest params) {
        super(params);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.search.api.MVSearchApiService";
    }

    @Override
    public int getKuyinDomainKey() {
        return 4;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    /**
     * Decodes data as a SearchMVResponse and copies its status and paging fields. When the bytes
     * are not valid protobuf, the exception is printed and null is returned instead of a result.
     */
    @Override
    public BaseResult parseResult(byte[] data) {
        QueryMVListResult queryMVListResult = null;
        try {
            SearchMVResponseProtobuf.SearchMVResponse searchMVResponse = SearchMVResponseProtobuf.SearchMVResponse.parseFrom(data);
            queryMVListResult = new QueryMVListResult();
            queryMVListResult.retcode = searchMVResponse.getRetcode();
            queryMVListResult.retdesc = searchMVResponse.getRetdesc();
            queryMVListResult.tc = searchMVResponse.getTc();
            queryMVListResult.px = searchMVResponse.getPx();
            // The wire value is an integer flag: only 1 means more pages, so 0 or any other number
            // gives false.
            queryMVListResult.hasmore = searchMVResponse.getHasmore() == 1;
            // With zero entries, data is not assigned here at all, so an empty page does not get
            // an empty list from this method.
            if (searchMVResponse.getDataCount() > 0) {
                queryMVListResult.data = new ArrayList<MVSimple>(searchMVResponse.getDataCount());
                for (MVSimpleProtobuf.MVSimple mvSimple : searchMVResponse.getDataList()) {
                    MVSimple mvSimple_ = new MVSimple(mvSimple);
                    queryMVListResult.data.add(mvSimple_);
                }
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return queryMVListResult;
    }
}
