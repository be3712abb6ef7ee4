/*
 * Describes the modify-user-info call. It carries a caller and a new nickname and packs them as
 * the "caller" and "nickname" protocol parameters, with the nickname wrapped in a CDATA section.
 * It names ModifyUserInfoReqHandler to fetch the URL and parse the reply. The constructor sets the
 * request name and type id on the base class.
 */
package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class ModifyUserInfoRequest extends BaseRequest {

	private String mCaller;
	private String mNickName;

	public ModifyUserInfoRequest() {
		_requestName = "modifyuserinfo";
		_requestTypeId = RequestTypeId.MODIFY_USER_INFO_REQUEST_ID;
	}

	@Override
	public void setCaller(String caller) {
		this.mCaller = caller;
	}

	public String getCaller() {
		return mCaller;
	}
	
	public void setNickName(String nickname) {
		this.mNickName = nickname;
	}

	public String getNickName() {
		return mNickName;
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("caller", mCaller);
		// a "]]>" inside the nickname would end the CDATA section early
		String safeNickName = String.valueOf(mNickName).replace("]]>", "]]]]><![CDATA[>");
		// For example, "a]]>b" becomes "a]]]]><![CDATA[>b". Once wrapped, this reads as two
		// adjacent CDATA sections whose text joins back to "a]]>b".
		String nickname = "<![CDATA[" + safeNickName + "]]>";
		params.addStringParam("nickname", nickname);

		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new ModifyUserInfoReqHandler();
	}
}
