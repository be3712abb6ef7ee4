/*
 * Chooses between the save-ring and set-default-ring URLs using the flag it was built with, and
 * parses either reply with SaveUserDiyRingParser, returning null if parsing fails.
 */
package com.iflytek.http.protocol.saveuserdiyring;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.FileLogger;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class SaveUserRingDiyHandler extends BaseRequestHandler {

	/**
	 * Set from the request's own flag in getRequestHandler, which keeps the URL choice in step
	 * with whether the time field was sent.
	 */
	private boolean mIsSetDefault ;
	public SaveUserRingDiyHandler(boolean isSetDefault) {
		mIsSetDefault = isSetDefault;
	}
    	
    @Override
    protected String getUrl(BaseRequest request, String ipAddr) {
        String url ;
        // Each branch logs the chosen URL to the file log under a label naming the operation, and
        // both paths then log it again at error level.
        if(!mIsSetDefault){
        	url = App.getInstance().getUrlBuilder().getSaveUserRingDiyUrl(ipAddr);
        	FileLogger.log("save user ring: url = " + url);
        }else{
        	url = App.getInstance().getUrlBuilder().getSetUserDefaultRingUrl(ipAddr);
        	FileLogger.log("set user default ring: url = " + url);
        }
        IFlytekLog.e("********url**********",url);
       return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream os) {
        BaseResult result = null;
        try {
            result = new SaveUserDiyRingParser().parse(os);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
