/*
 * Builds the POST body for saving a user's DIY ring from text, anchor id, background audio URL,
 * ring name and an uncheck flag. The constructor's isSetDefault flag drives three things together:
 * isOrderRing reports it, the time field is sent only when it is true, and the handler it creates
 * picks the set-default URL instead of the save URL.
 */
package com.iflytek.http.protocol.saveuserdiyring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseOrderRingRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class SaveUserDiyRingRequest extends BaseOrderRingRequest {
    /**
     * Wire values for the isuncheck field: NEED_CHECK when the flag is false, UNCHECK when it is
     * true.
     */
    public static final String NEED_CHECK = "0";
    public static final String UNCHECK = "1";

    private String mTextContent;
    private String mAnchorId;
    private String mBGMusicUrl;

    private String mRingName;
    private String mSysTime;
    /**
     * False by default, so unless setUncheck(true) is called, isuncheck goes out as "0".
     */
    private boolean mIsUncheck = false;

    //是否设置为默认彩铃
    private boolean mIsSetDefault = false;


    public SaveUserDiyRingRequest(boolean isSetDefault) {
        _requestName = "save_user_ring_diy_request";
        _requestTypeId = RequestTypeId.SAVE_USER_RING_DIY;
        mIsSetDefault = isSetDefault;
    }

    @Override
    public boolean isOrderRing(){
        return mIsSetDefault;
    }
    @Override
    public void setTime(String time) { 
    	mSysTime = time;
    } 
    
    public String getSysTime() {
		return mSysTime;
	}
    
    public String getTextContent() {
        return mTextContent;
    }

    public void setTextContent(String content) {
        mTextContent = content;
    }

    public String getAnchorId() {
        return mAnchorId;
    }

    public void setAnchorId(String anchorid) {
        this.mAnchorId = anchorid;
    }

    public String getBGMusicUrl() {
        return mBGMusicUrl;
    }

    public void setBGMusicUrl(String url) {
        mBGMusicUrl = url;
    }

    public void setRingName(String ringName) {
        mRingName = ringName;
    }

    public String getRingName() {
        return mRingName;
    }

    public void setUncheck(boolean uncheck) {
        this.mIsUncheck = uncheck;
    }

    public boolean isUnCheck() {
        return mIsUncheck;
    }

    @Override
    public void setCaller(String caller) {
        //do nothing
    }

    @Override
    public String getPostContent() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("textcontent", mTextContent);
        params.addStringParam("anchorid", mAnchorId);
        params.addStringParam("bgaudiourl", mBGMusicUrl);
        params.addStringParam("ringname", mRingName);
        params.addStringParam("isuncheck", mIsUncheck ? UNCHECK : NEED_CHECK);
        if(mIsSetDefault){
        	params.addStringParam("time", mSysTime);
        }
     	BusinessLogicalProtocol mProtocol  = new  BusinessLogicalProtocol();  		
  		// Only one parameter set is passed here, unlike the release-text and script-list requests,
  		// which add an empty second set.
  		return mProtocol.packRequest(params);
    }

    @Override
    public BaseRequestHandler getRequestHandler() {
        return new SaveUserRingDiyHandler(mIsSetDefault);
    }
}
