/*
 * Describes a release-text request. The caller, text, name and an uncheck flag are packed into the
 * POST body, and getRequestHandler pairs the request with ReleaseTextHandler for the URL and the
 * reply.
 */
package com.iflytek.http.protocol.releasetext;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class ReleaseTextRequest extends BaseRequest {

    private String mContent;
    private String mName;
    private String mCaller;
    /**
     * Sent as isuncheck "1" when true and "0" when false, which is the default.
     */
    private boolean mIsUnCheck = false;
    public ReleaseTextRequest() {
        _requestName = "release_text_request";
        _requestTypeId = RequestTypeId.RELEASE_TEXT_REQUEST_ID;
    }

    public void setUnCheck(boolean uncheck){
        mIsUnCheck = uncheck;
    }
    
    public boolean isUnCheck(){
    	return mIsUnCheck;
    }
    @Override
    public void setCaller(String caller) {
        mCaller = caller;
    }

    public String getCaller(){
        return mCaller;
    }

    public void setTextContent(String text){
        mContent = text;
    }

    public String getTextContent(){
        return mContent;
    }

    public void setName(String name){
        mName = name;
    }

    public String getName(){
        return mName;
    }

    @Override
    public BaseRequestHandler getRequestHandler() {
        return new ReleaseTextHandler();
    }

    @Override
    public String getPostContent() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("caller" , getCaller());
        String text = getTextContent();
        // keep a "]]>" in the text from closing the CDATA section
        if (text != null) {
            // Each ]]> is split across two CDATA sections, e.g. a]]>b becomes a]]]]><![CDATA[>b,
            // so after wrapping the receiver reads back a]]>b.
            text = text.replace("]]>", "]]]]><![CDATA[>");
        }
        String content = "<![CDATA["+text+"]]>";
        params.addStringParam("textcontent" , content);
        params.addStringParam("isuncheck" , mIsUnCheck ? "1" : "0");
        params.addStringParam("name" , mName);
        BusinessLogicalProtocol mProtocol  = new  BusinessLogicalProtocol();  		
		// Unlike the save-ring request, an empty second parameter set is passed to packRequest
		// here.
		return mProtocol.packRequest(params, new ProtocolParams());
    }

}
