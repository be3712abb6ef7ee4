/*
 * Holds the fields of a user-advice submission and packs them as the useradvice command; the
 * constructor sets the request name and type id, and getRequestHandler pairs the request with
 * UserAdviceReqHandler for sending and parsing.
 */
package com.iflytek.http.protocol.useradvice;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolCmdType;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 发送用户建议的请求类
 */

public class UserAdviceRequest extends BaseRequest
{
    public UserAdviceRequest()
    {
      super();
      _requestName = "user_advice_request";
      _requestTypeId = RequestTypeId.USER_ADVICE_REQUEST_ID;
    }

    /**
     * All four fields are null until their setters run and are sent as the userid, contact,
     * adviceinfo and from parameters.
     */
    private String mUserId;
    private String mContact;
    private String mAdviceInfo;
    private String mFrom;
    
    public String getUserId() {
		return mUserId;
	}
	public void setUserId(String mUserId) {
		this.mUserId = mUserId;
	}
	public String getContact() {
		return mContact;
	}
	public void setContact(String mContact) {
		this.mContact = mContact;
	}
	public String getAdviceInfo() {
		return mAdviceInfo;
	}
	public void setAdviceInfo(String mAdviceInfo) {
		this.mAdviceInfo = mAdviceInfo;
	}
	public String getFrom() {
		return mFrom;
	}
	public void setFrom(String mFrom) {
		this.mFrom = mFrom;
	}
	/**
	 * 获取POST的请求正文
	 */
	@Override
	public String getPostContent() {
		ProtocolParams _params = new ProtocolParams();
		_params.addStringParam("userid", mUserId);
		_params.addStringParam("contact", mContact);
		// split any "]]>" so user text cannot close the CDATA section
		String advice = mAdviceInfo == null ? null : mAdviceInfo.replace("]]>", "]]]]><![CDATA[>");
		// Wrapping in CDATA lets the advice text hold characters such as < and & unescaped; for
		// example a]]>b is sent as <![CDATA[a]]]]><![CDATA[>b]]>, which an XML reader joins back
		// into a]]>b.
		_params.addStringParam("adviceinfo", "<![CDATA[" + advice + "]]>");
		_params.addStringParam("from", mFrom);

		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
	    String rslt = mProtocol.packRequest(ProtocolCmdType.useradvice, _params);
	    return rslt;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new UserAdviceReqHandler();
	}
}
