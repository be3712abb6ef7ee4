/*
 * Sends the ring-password request and turns the reply into a result. getUrl asks the app's URL
 * builder for the ring-password address with the given time and logs it. parseResult runs the
 * generic BaseResultParser over the response bytes, so the reply has no result type of its own.
 */
package com.iflytek.http.protocol.getringpwd;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/** 
* @ClassName: GetRingPwdRequestHandler 
* @Description: 获取铃音密码请求
*  
*/
public class GetRingPwdRequestHandler extends BaseRequestHandler {

    /**
     * 获取url
     */
    @Override
    protected String getUrl(BaseRequest request, String time) {
        String url = App.getInstance().getUrlBuilder().getRingPasswordUrl(time);
        IFlytekLog.e("********url**********", url);
        return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream os) {
        BaseResultParser parser = new BaseResultParser();
        BaseResult result = null;
        // XML or I/O failures are only printed, so a bad reply gives the caller a null result
        // rather than an exception; callers must check for null.
        try {
            result = parser.parse(os);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return result;
    }

}
