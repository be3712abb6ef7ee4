/*
 * Handles the default-ring query. getUrl gets the URL from the app's URL builder, passing the auth
 * string, and logs it. parseResult parses the response bytes with QueryDefRingResultParser.
 */
package com.iflytek.http.protocol.querydefaultring;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 获知应用默认彩铃
 */
public class QueryDefRingHandler extends BaseRequestHandler {

    @Override
    protected String getUrl(BaseRequest _request, String auth) {
        String url = App.getInstance().getUrlBuilder().getQueryDefRingUrl(auth);
        IFlytekLog.e("****url****", url);
        return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream os) {
        // Null is returned when parsing throws an XmlPullParserException or IOException; the stack
        // trace is printed instead of the exception being rethrown.
        BaseResult result = null;

        try {
            QueryDefRingResultParser parser = new QueryDefRingResultParser();
            result = parser.parse(os);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }
}
