/*
 * Fetches the server time. getUrl takes the system-time address from the app's URL builder,
 * passing the time string through, and logs it. parseResult hands the response bytes to
 * GetSysTimeParser.
 */
package com.iflytek.http.protocol.gettime;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**      
* @Title: GetSysTimeRequestHandler.java
* @Description: 获取系统时间请求
*
*/

public class GetSysTimeRequestHandler extends BaseRequestHandler {

    @Override
    protected String getUrl(BaseRequest request, String time) {
        String url = App.getInstance().getUrlBuilder().getSystemRequestUrl(time);
        IFlytekLog.e("********url**********", url);
        return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream os) {
        GetSysTimeParser parser = new GetSysTimeParser();
        BaseResult result = null;

        // Parse errors are printed and swallowed, leaving result null; the null is what the caller
        // receives for a malformed or unreadable reply.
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
