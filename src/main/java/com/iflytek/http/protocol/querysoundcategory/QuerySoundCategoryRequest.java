/*
 * Builds the paged querysoundcategory request. The constructor fixes its name and type id,
 * getPostContent packs the page id, page size and page number from the inherited paging state, and
 * QuerySoundCategoryHandler handles the response.
 */
package com.iflytek.http.protocol.querysoundcategory;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class QuerySoundCategoryRequest extends BasePageRequest {

	public QuerySoundCategoryRequest() {
		_requestName = "querysoundcategory";
		_requestTypeId = RequestTypeId.QUERY_SOUND_CATEGORY_REQUEST_ID;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new QuerySoundCategoryHandler();
	}
	
    @Override
    public String getPostContent() {
        ProtocolParams param = new ProtocolParams();
        param.addStringParam("pgid", getPageId());
        param.addStringParam("pagesize", getPageSize());
        param.addStringParam("page", getPage());
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();

		// All values go in the first parameter set; the second is passed empty.
		return mProtocol.packRequest(param, new ProtocolParams());
    }
}
