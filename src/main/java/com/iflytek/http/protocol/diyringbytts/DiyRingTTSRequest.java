/*
 * Builds the post body for the text-to-speech ring request named diy_ring_by_tts. Callers set the
 * text, the anchor id, the background music URL and the ring id. getPostContent packs these with
 * ProtocolParams and BusinessLogicalProtocol. getRequestHandler returns the
 * DiyRingTTSRequestHandler, which sends the request and parses the reply.
 */
package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 语音朗读请求类
 *
 */
public class DiyRingTTSRequest extends BaseRequest {
    private String mTextContent;
    private String mAnchorId;
    /**
     * This value is sent under the key bgaudiourl.
     */
    private String mBGMusicUrl;
    private String mId;
    
    /**
     * 获取彩铃内容
     */
    public String getTextContent() {
        return mTextContent;
    }

    /**
     * 设置彩铃内容
     */
    public void setTextContent(String mTextContent) {
        this.mTextContent = mTextContent;
    }

    /**
     * 获取声音主播id
     */
    public String getAnchorId() {
        return mAnchorId;
    }

    /**
     * 设置声音主播id
     */
    public void setAnchorId(String id) {
        this.mAnchorId = id;
    }

    /**
     * 获取背景音乐url
     */
    public String getBGMusicUrl() {
        return mBGMusicUrl;
    }

    /**
     * 设置背景音乐url
     */
    public void setBGMusicUrl(String url) {
        this.mBGMusicUrl = url;
    }

    /**
     * 设置彩铃的id
     */
    public void setId(String id) {
        this.mId = id;
    }

    /**
     * 获取彩铃的id
     */
    public String getId() {
        return mId;
    }

    public DiyRingTTSRequest() {
        _requestName = "diy_ring_by_tts";
        _requestTypeId = RequestTypeId.DIY_RING_BY_TTS;
    }

    /*
     * (non-Javadoc)
     * @see com.iflytek.http.protocol.BaseRequest#getPostContent()
     */
    @Override
    public String getPostContent() {
        ProtocolParams params = new ProtocolParams();
        // 将文本内容包到CData标签中
        String textContent = "<![CDATA[" + mTextContent + "]]>";
        // The wrapper is added by plain string joining, so a null text is sent as the literal word
        // null inside the CDATA section.
        params.addStringParam("textcontent", textContent);
        params.addStringParam("anchorid", mAnchorId);
        params.addStringParam("bgaudiourl", mBGMusicUrl);
        // Keys go in as textcontent, anchorid, bgaudiourl and id. Only the text is wrapped; the
        // other values are passed as they are.
        params.addStringParam("id", mId);

        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(params);
    }

    /*
     * (non-Javadoc)
     * @see com.iflytek.http.protocol.BaseRequest#getRequestHandler()
     */
    @Override
    public BaseRequestHandler getRequestHandler() {
        return new DiyRingTTSRequestHandler();
    }
}
