/*
 * Request parameters for the MV set history: wraps the protobuf request, names the service, domain
 * key 5 and GET, and parses the reply into a list result paged by lresid and hasmore. The
 * presenter sends the user's phone number in the request, and reads the lresid of each result to
 * ask for the next page.
 */
package com.iflytek.kuyin.bizmvring.mvlist.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.kuyin.service.entity.MVSimpleProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVSetHistoryRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVSetHistoryResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置历史
 * 
 */
public class QueryMVSetHistoryParams extends AbsPBRequestParams<QueryMVSetHistoryRequestProtobuf.QueryMVSetHistoryRequest> {

    public QueryMVSetHistoryParams(QueryMVSetHistoryRequestProtobuf.QueryMVSetHistoryRequest messageRequest) {
        super(messageRequest);
    }

    @Override
	public String getRequestName() {
		return "com.iflytek.kuyin.service.api.mv.business.simple.api.QueryMVSetHistoryApiService";
	}

	@Override
	public int getKuyinDomainKey() {
		return 5;
	}

	@Override
	public String getRequestMethod() {
        return "GET";
    }

	@Override
	public BaseResult parseResult(byte[] bytes) {
		// Parse failures give null rather than a result holding an error code.
		QueryMVSetHistoryResponseProtobuf.QueryMVSetHistoryResponse response = null;
		QueryMVListResult result = null;
		try {
			response = QueryMVSetHistoryResponseProtobuf.QueryMVSetHistoryResponse.parseFrom(bytes);
			if (response != null) {
				result = new QueryMVListResult();
				result.retcode = response.getRetcode();
				result.retdesc = response.getRetdesc();
				result.tc = response.getTc();
				result.lresid = response.getLresid();
				// Only a hasmore value of 1 means more pages follow; any other value reads as
				// false.
				result.hasmore = response.getHasmore() == 1 ? true : false;
				List<MVSimpleProtobuf.MVSimple> mvs = response.getDataList();
				// An empty or missing list leaves data null instead of an empty list.
				if (ListUtils.isNotEmpty(mvs)) {
					result.data = new ArrayList<>();
					for (MVSimpleProtobuf.MVSimple mv : mvs) {
						// Skips null entries, so data can hold fewer items than the response list.
						if (null != mv) {
							result.data.add(new MVSimple(mv));
						}
					}
				}
			}

		} catch (InvalidProtocolBufferException e) {
			// A malformed response body gives null; the exception is printed, not rethrown.
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
