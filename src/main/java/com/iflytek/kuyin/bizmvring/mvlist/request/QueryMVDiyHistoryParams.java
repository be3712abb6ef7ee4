/*
 * Request parameters for the user's DIY MV history: wraps the protobuf request and gives the
 * service name, domain key 5 and GET method used to send it. parseResult turns the protobuf
 * response into a list result with the lresid cursor and hasmore flag used for paging; no px is
 * filled in.
 */
package com.iflytek.kuyin.bizmvring.mvlist.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.kuyin.service.entity.MVSimpleProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVDiyHistoryRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVDiyHistoryResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取用户DIY数据列表
 * 
 */
public class QueryMVDiyHistoryParams extends AbsPBRequestParams<QueryMVDiyHistoryRequestProtobuf.QueryMVDiyHistoryRequest> {

	public QueryMVDiyHistoryParams(QueryMVDiyHistoryRequestProtobuf.QueryMVDiyHistoryRequest messageRequest) {
		super(messageRequest);
	}

	@Override
	public String getRequestName() {
		return "com.iflytek.kuyin.service.api.mv.business.simple.api.QueryMVDiyHistoryApiService";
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
		// Answers parse failures with null rather than a result carrying an error code.
		QueryMVDiyHistoryResponseProtobuf.QueryMVDiyHistoryResponse response = null;
		QueryMVListResult result = null;
		try {
			response = QueryMVDiyHistoryResponseProtobuf.QueryMVDiyHistoryResponse.parseFrom(bytes);
			if (response != null) {
				result = new QueryMVListResult();
				result.retcode = response.getRetcode();
				result.retdesc = response.getRetdesc();
				result.tc = response.getTc();
				result.lresid = response.getLresid();
				// Only a hasmore value of exactly 1 means more pages; 0 or any other number gives
				// false.
				result.hasmore = response.getHasmore() == 1 ? true : false;
				List<MVSimpleProtobuf.MVSimple> mvs = response.getDataList();
				// An empty or missing list leaves data null rather than an empty list, so callers
				// must check for null.
				if (ListUtils.isNotEmpty(mvs)) {
					result.data = new ArrayList<>();
					for (MVSimpleProtobuf.MVSimple mv : mvs) {
						// Null entries are skipped, so data can be shorter than the response list.
						if (null != mv) {
							result.data.add(new MVSimple(mv));
						}
					}
				}
			}

		} catch (InvalidProtocolBufferException e) {
			// A malformed body returns null, and the stack trace is printed instead of being
			// rethrown.
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
