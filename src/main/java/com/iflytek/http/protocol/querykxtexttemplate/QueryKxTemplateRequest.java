/*
 * Builds the paged template query for one category. The constructor sets the request name and type
 * id. getRequestHandler returns the handler that forms the URL and parses the reply.
 * getPostContent packs the page, the page size and the category id.
 */
package com.iflytek.http.protocol.querykxtexttemplate;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * <p>Description: 开心网快速定制</p>
 */
public class QueryKxTemplateRequest  extends BasePageRequest{

	private String mCategoryId;
	public String getCategoryId() {
		return mCategoryId;
	}

	public void setCategoryId(String mCategoryId) {
		this.mCategoryId = mCategoryId;
	}

	public QueryKxTemplateRequest(){
		_requestName = "query_kaixin_template";                    // request name
		_requestTypeId = RequestTypeId.QUERY_KAIXIN_TEMPLATE;          // type
	}
	@Override
	public BaseRequestHandler getRequestHandler() {
		BaseRequestHandler handler = new QueryKxTemplateHandler();
		return handler;
	}

	@Override
	public String getPostContent() {
		// baseParams stays empty; all three query values go into queryParam, and a null
		// mCategoryId is handed to addStringParam as it is.
		ProtocolParams baseParams = new ProtocolParams();
		ProtocolParams queryParam = new ProtocolParams();
		
		queryParam.addStringParam("page", getPage());
		queryParam.addStringParam("pagesize", getPageSize());
		queryParam.addStringParam("categoryid", mCategoryId);
		
		BusinessLogicalProtocol protocol = new BusinessLogicalProtocol();
		return protocol.packRequest(queryParam, baseParams);
	}

}
