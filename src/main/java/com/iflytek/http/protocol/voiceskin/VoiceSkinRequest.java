/*
 * Holds the paging parameters for a voice skin list query, with defaults of page 0 and 20 items
 * per page. Packs them into the post body through BusinessLogicalProtocol. VoiceSkinHandler is
 * supplied to build the URL and parse the reply.
 */
package com.iflytek.http.protocol.voiceskin;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 声音皮肤列表请求
 */
public class VoiceSkinRequest extends BaseRequest {
	/**
	 * 默认每页显示20个
	 */
	public static final int DEFAULT_PAGE_SIZE = 20;

	/**
	 * Sent as pgid. It stays null until setPageId is called.
	 */
	private String mPageId;

	private int mPageSize;

	private int mPage;

	// 构造函数
	public VoiceSkinRequest() {
		mPageSize = DEFAULT_PAGE_SIZE;
		mPage = 0;

		// The request name and type id identify this request to the base request machinery.
		_requestName = "voice_skin_request";
		_requestTypeId = RequestTypeId.QUERY_VOICE_SKIN_LIST_REQUEST_ID;
	}

	public void setPageId(String pgid) {
		mPageId = pgid;
	}

	public String getPageId() {
		return mPageId;
	}

	public void setPageSize(int pgsz) {
		mPageSize = pgsz;
	}

	public int getPageSize() {
		return mPageSize;
	}

	public void setPage(int page) {
		mPage = page;
	}

	public int getPage() {
		return mPage;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new VoiceSkinHandler();
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("pgid", mPageId);
		// The request key is pagesize, while the parser reads the page size back from a pgsize
		// tag.
		params.addIntParam("pagesize", mPageSize);
		params.addIntParam("page", mPage);

		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// packRequest is given a second, empty ProtocolParams alongside the paging parameters.
		String content = mProtocol.packRequest(params, new ProtocolParams());
		return content;
	}
}
