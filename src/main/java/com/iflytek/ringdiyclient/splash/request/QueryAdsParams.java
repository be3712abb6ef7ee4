/*
 * Describes a protobuf ad-query request and turns the raw response bytes into a QueryAdsResult.
 * The superclass holds the request message passed to the constructor and calls the overrides below
 * for the service name, HTTP method and domain key. parseResult copies the response header fields
 * and keeps only the ads whose Advertisement wrapper reports a supported type.
 */
package com.iflytek.ringdiyclient.splash.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.service.entity.AdvertisementProtobuf;
import com.iflytek.kuyin.service.entity.QueryAdsRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryAdsResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.ringdiyclient.splash.Advertisement;

import java.util.ArrayList;

public class QueryAdsParams extends AbsPBRequestParams<QueryAdsRequestProtobuf.QueryAdsRequest> {

    public static final int TYPE_QUERY_EXIT_AD = 0x02;

    public QueryAdsParams(QueryAdsRequestProtobuf.QueryAdsRequest request) {
        super(request);
    }

    @Override
    public int getKuyinDomainKey() {
        return 0;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.common.simple.api.QueryAdsApiService";
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public BaseResult parseResult(byte[] bytes) {
        // Stays null when parsing throws, so callers get null instead of a partly filled result.
        QueryAdsResult mainFeedback = null;
        try {
            QueryAdsResponseProtobuf.QueryAdsResponse resp = QueryAdsResponseProtobuf.QueryAdsResponse.parseFrom(bytes);
            mainFeedback = new QueryAdsResult();
            mainFeedback.retcode = resp.getRetcode();
            mainFeedback.retdesc = resp.getRetdesc();
            mainFeedback.tc = resp.getTc();
            mainFeedback.px = resp.getPx();
            mainFeedback.total = resp.getTotal();
            // With no entries, data is never assigned here. With five entries of which two are
            // supported types, the list is created with capacity five and ends up holding two.
            if (resp.getDataCount() > 0) {
                mainFeedback.data = new ArrayList<>(resp.getDataCount());
                for (AdvertisementProtobuf.Advertisement adv : resp.getDataList()) {
                    Advertisement advertisement = new Advertisement(adv);
                    if (advertisement.isSupportType()) {
                        mainFeedback.data.add(advertisement);
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            mainFeedback = null;
        }
        return mainFeedback;
    }
}
