/*
 * Carries the script information to share. The constructor fixes the request name and type id, and
 * setScriptInfo supplies the payload. getPostContent packs the payload through
 * BusinessLogicalProtocol, and getRequestHandler pairs the request with ShareScriptHandler.
 */
package com.iflytek.http.protocol.sharescript;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.uploadscript.UploadScriptInfo;

/**
 * 分享脚本的请求类
 *
 */
public class ShareScriptRequest extends BaseRequest
{
	private UploadScriptInfo	mScriptInfo;				// 脚本信息

	public UploadScriptInfo getScriptInfo() {
        return mScriptInfo;
    }

    public void setScriptInfo(UploadScriptInfo mScriptInfo) {
        this.mScriptInfo = mScriptInfo;
    }

    public ShareScriptRequest()
	{
		_requestName = "sharescript";
		_requestTypeId = RequestTypeId.SHARE_SCRIPT_REQUEST_ID;
	}

	@Override
	public String getPostContent()
	{
	    BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// Call setScriptInfo first, because the body is built from whatever mScriptInfo holds at
		// this point; the second argument is passed as null.
		return mProtocol.packRequest(mScriptInfo, null);
	}

	@Override
	public BaseRequestHandler getRequestHandler()
	{
		return new ShareScriptHandler();
	}
}
