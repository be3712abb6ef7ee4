/*
 * Request parameters for the MV store history: wraps the protobuf request and gives the service
 * name, domain key 5 and GET method. parseResult fills a list result with return code, lresid
 * cursor, hasmore flag and the converted MVs, which callers use to page on by lresid.
 */
package com.iflytek.kuyin.bizmvring.mvlist.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.kuyin.service.entity.MVSimpleProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVStoreHistoryRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVStoreHistoryResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏历史
 * 
 */
public class QueryMVStoreHistoryParams extends AbsPBRequestParams<QueryMVStoreHistoryRequestProtobuf.QueryMVStoreHistoryRequest> {
	public QueryMVStoreHistoryParams(QueryMVStoreHistoryRequestProtobuf.QueryMVStoreHistoryRequest messageRequest) {
		super(messageRequest);
	}
	
	@Override
	public String getRequestName() {
		return "com.iflytek.kuyin.service.api.mv.business.simple.api.QueryMVStoreApiService";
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
		// A body that cannot be parsed yields null, not a result with an error code.
		QueryMVStoreHistoryResponseProtobuf.QueryMVStoreHistoryResponse response = null;
		QueryMVListResult result = null;
		try {
			response = QueryMVStoreHistoryResponseProtobuf.QueryMVStoreHistoryResponse.parseFrom(bytes);
			if (response != null) {
				result = new QueryMVListResult();
				result.retcode = response.getRetcode();
				result.retdesc = response.getRetdesc();
				result.tc = response.getTc();
				result.lresid = response.getLresid();
				// Only 1 counts as more pages; 0 or other values give false.
				result.hasmore = response.getHasmore() == 1 ? true : false;
				List<MVSimpleProtobuf.MVSimple> mvs = response.getDataList();
				// An empty list leaves data null, not an empty list.
				if (ListUtils.isNotEmpty(mvs)) {
					result.data = new ArrayList<>();
					for (MVSimpleProtobuf.MVSimple mv : mvs) {
						// Null items are dropped, so the result can be shorter than the server
						// list.
						if (null != mv) {
							result.data.add(new MVSimple(mv));
						}
					}
				}
			}

		} catch (InvalidProtocolBufferException e) {
			// Bad protobuf bytes give null after the stack trace is printed.
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
