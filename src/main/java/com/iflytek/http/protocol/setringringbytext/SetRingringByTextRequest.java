/*
 * Collects what the server needs to make and set a ringring from text: the text, an anchor id, a
 * background music URL, an uncheck flag, an id, a name and a caller. The constructor fixes only
 * the request name and type id, so callers fill every field through setters. getPostContent turns
 * the fields into named parameters for BusinessLogicalProtocol, and getRequestHandler supplies the
 * handler that picks the endpoint and decodes the reply.
 */
package com.iflytek.http.protocol.setringringbytext;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;

/**
 * @ClassName: SetRingringByTextRequest.java
 * @Description: 通过文字内容来制作并设置彩铃的请求类
 * 
 */
public class SetRingringByTextRequest extends BaseRequest {
    private String mTextContent;
    private String mAnchorId;
    private String mBGMusicUrl;
    /**
     * Defaults to false and is sent as "0" unless setUnCheck(true) is called.
     */
    private boolean mIsUnCheck = false;
    private String mId;
    private String mName;
    private String mCaller;

    public SetRingringByTextRequest() {
        super();
        _requestName = "diy_ring_by_tts";
        _requestTypeId = 76;
    }

    public String getTextContent() {
        return mTextContent;
    }

    public void setTextContent(String mTextContent) {
        this.mTextContent = mTextContent;
    }

    public String getAnchorId() {
        return mAnchorId;
    }

    public void setAnchorId(String mAnchorId) {
        this.mAnchorId = mAnchorId;
    }

    public String getBGMusicUrl() {
        return mBGMusicUrl;
    }

    public void setBGMusicUrl(String mBGMusicUrl) {
        this.mBGMusicUrl = mBGMusicUrl;
    }

    public void setUnCheck(boolean uncheck) {
        mIsUnCheck = uncheck;
    }

    public boolean isUnCheck() {
        return mIsUnCheck;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public void setCaller(String caller) {
        mCaller = caller;
    }

    public String getCaller() {
        return mCaller;
    }

    @Override
    public String getPostContent() {
        ProtocolParams params = new ProtocolParams();
        // The text goes inside a CDATA section, so XML readers take characters such as < and &
        // literally; for example, "a<b" is sent as <![CDATA[a<b]]>.
        String content = "<![CDATA[" + mTextContent + "]]>";
        params.addStringParam("textcontent", content);
        params.addStringParam("anchorid", mAnchorId);
        params.addStringParam("bgaudiourl", mBGMusicUrl);
        // The flag is sent as "1" for true or "0" for false. The string fields after it are passed
        // as stored, so any left unset are null.
        params.addStringParam("isuncheck", mIsUnCheck ? "1" : "0");
        params.addStringParam("id", mId);
        params.addStringParam("name", mName);
        params.addStringParam("caller", mCaller);
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(params);
    }

    @Override
    public BaseRequestHandler getRequestHandler() {
        return new SetRingringByTextHandler();
    }

}
