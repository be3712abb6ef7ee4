/*
 * Describes a paged request for the ring resources of one category and packs it as a request body.
 * The page number and page size come from BasePageRequest, and the category id comes from
 * setCategoryId. The response is handled by QueryRingTaobResListHandler.
 */
package com.iflytek.http.protocol.queryringtaobreslist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class QueryRingTaobResListRequest extends BasePageRequest {
	private String mCategoryId;

	public void setCategoryId(String mCategoryId) {
		this.mCategoryId = mCategoryId;
	}

	public QueryRingTaobResListRequest() {
		_requestName = "query_ring_taobres_list";
		_requestTypeId = RequestTypeId.QUERY_RING_TAOBRES_LIST;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new QueryRingTaobResListHandler();
	}

	@Override
	public String getPostContent() {
		// The base parameter set stays empty. Only page, pagesize and categoryid are sent, in that
		// order, packed together with it.
		ProtocolParams base = new ProtocolParams();
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("page", getPage());
		params.addStringParam(
				"pagesize", getPageSize());
		params.addStringParam(
				"categoryid", mCategoryId);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params, base);
	}
}
