/*
 * Request parameters for the MVs of an MV album, sent with domain key 4 and GET. The reply is
 * parsed into a list result paged by px with a total count, not by the lresid cursor or hasmore
 * flag used by the history requests.
 */
package com.iflytek.kuyin.bizmvring.mvlist.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.kuyin.service.entity.MVSimpleProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVColResResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 查询MV专辑资源
 * 
 */
public class QueryMvAlbumListParams extends AbsPBRequestParams {

	/**
	 * Takes any protobuf message, since the class is not bound to one request type.
	 */
	public QueryMvAlbumListParams(MessageLite messageRequest) {
		super(messageRequest);
	}

	@Override
	public String getRequestName() {
		return "com.iflytek.kuyin.service.api.mv.column.api.QueryMVSubResApiService";
	}

	@Override
	public int getKuyinDomainKey() {
		return 4;
	}

	@Override
	public String getRequestMethod() {
		return "GET";
	}

	@Override
	public BaseResult parseResult(byte[] bytes) {
		QueryMVListResult result = null;
		try {
			// The result is made before parsing, so it must be reset to null in the catch block
			// for a failed parse to return null.
			result = new QueryMVListResult();
			QueryMVColResResponseProtobuf.QueryMVColResResponse response = QueryMVColResResponseProtobuf.QueryMVColResResponse.parseFrom(bytes);
			result.tc = response.getTc();
			// The px from this reply is what a later request reads to ask for the next page.
			result.px = response.getPx();
			result.retcode = response.getRetcode();
			result.retdesc = response.getRetdesc();
			result.total = response.getTotal();
			// With no items, data stays null rather than an empty list.
			if (response.getDataCount() > 0) {
				result.data = new ArrayList<MVSimple>(response.getDataCount());
				// Unlike the history parsers, items are not checked for null before being wrapped.
				for (MVSimpleProtobuf.MVSimple item : response.getDataList()) {
					result.data.add(new MVSimple(item));
				}
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
