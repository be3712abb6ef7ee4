/*
 * Describes a request for cached list data. The cache type picks which parser reads the reply, and
 * the cache id set by the caller goes into the body. getPostContent packs the cache id as the
 * request parameter, along with a second set holding the start offset and an empty count.
 */
package com.iflytek.http.protocol.cache;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseQueryRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class CacheRequest extends BaseQueryRequest {
	public CacheRequest(CacheType type) {
		_requestName = "cache_request";
		_requestTypeId = RequestTypeId.CACHE_REQUEST_ID;
		
		// The type is fixed for the life of the request and is passed to the handler it creates.
		mCacheType = type;
	}

	private CacheType mCacheType;

	public CacheType getCacheType() {
		return mCacheType;
	}

	private String mCacheId;

	public void setCacheId(String cacheId) {
		mCacheId = cacheId;
	}

	public String getCacheId() {
		return mCacheId;
	}

	@Override
	public String getPostContent() {
		// 创建请求的参数
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("cacheid", mCacheId);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		ProtocolParams base = new ProtocolParams();
		base.addIntParam("start", getStart());
		// Count is sent as an empty string, not as a number.
		base.addStringParam("count", "");
		return mProtocol.packRequest(params, base);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new CacheRequestHandler(mCacheType);
	}

	/**
	 * There is one constant per list kind, and each has a matching parser in CacheParser.
	 */
	public enum CacheType {
		Type_Anchor_List, Type_BGMusic_List, Type_Default_Example_List, Type_Text_Category_List, Type_Text_Content_List
	}
}
