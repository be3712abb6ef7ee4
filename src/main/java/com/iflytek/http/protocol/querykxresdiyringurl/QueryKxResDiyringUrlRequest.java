/*
 * Describes the request for a custom ringtone audio URL tied to a template text item. The
 * constructor fixes the request name and type id. getRequestHandler supplies the handler that
 * builds the URL and parses the reply. getPostContent passes this whole object, with whatever text
 * item and use were set, to BusinessLogicalProtocol.packRequest.
 */
package com.iflytek.http.protocol.querykxresdiyringurl;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.querykxtexttemplate.QueryKxTemplateResult;

/**
 * <p>Description: 开心网彩铃定制音检索</p>
 */
public class QueryKxResDiyringUrlRequest extends BaseRequest{

	/**
	 * Candidate values for setUse; setUse stores any string, and nothing here checks it against
	 * these.
	 */
	public static final String USE_TTS = "tts";
	public static final String USE_SHARE = "share";
	
	private QueryKxTemplateResult.TextModItem mTextModItem;
	private String mUse;
	public String getUse() {
		return mUse;
	}
	public void setUse(String mUse) {
		this.mUse = mUse;
	}
	public QueryKxTemplateResult.TextModItem getTextModItem() {
		return mTextModItem;
	}
	public void setTextModItem(QueryKxTemplateResult.TextModItem mTextModItem) {
		this.mTextModItem = mTextModItem;
	}
	public QueryKxResDiyringUrlRequest(){
		_requestName = "query_kaixinres_diyring_url";                    // request name
		_requestTypeId = RequestTypeId.QUERY_KAIXINRES_DIYRING_URL;          // type
	}
	@Override
	public BaseRequestHandler getRequestHandler() {
		BaseRequestHandler handler = new QueryKxResDiyringUrlHandler();
		return handler;
	}

	/**
	 * Unlike the template query, no parameter lists are built here; the request object itself is
	 * packed.
	 */
	@Override
	public String getPostContent() {
		BusinessLogicalProtocol protocol = new BusinessLogicalProtocol();
		return protocol.packRequest(this);
	}


}
