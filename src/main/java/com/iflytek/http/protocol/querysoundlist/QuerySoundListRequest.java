/*
 * Builds the paged querysoundlist request for one category. The caller sets the category id,
 * getPostContent packs it with the page id, size and number, and QuerySoundListHandler handles the
 * response.
 */
package com.iflytek.http.protocol.querysoundlist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class QuerySoundListRequest extends BasePageRequest {
	private String mCategoryId;

	public void setCategoryId(String id) {
		mCategoryId = id;
	}
	
	public String getCategoryId() {
		return mCategoryId;
	}
	
	public QuerySoundListRequest() {
		_requestName = "querysoundlist";
		_requestTypeId = RequestTypeId.QUERY_SOUND_LIST_REQUEST_ID;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {

		return new QuerySoundListHandler();
	}
	
	@Override
	public String getPostContent() {
		ProtocolParams param = new ProtocolParams();
		param.addStringParam("pgid", getPageId());
		param.addStringParam("pagesize", getPageSize());
		param.addStringParam("page", getPage());
		// Sent under the key id. It stays null if setCategoryId was not called before the content
		// is built.
		param.addStringParam("id", mCategoryId);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();

		// All values go in the first parameter set; the second is empty.
		return mProtocol.packRequest(param, new ProtocolParams());
	}
}
