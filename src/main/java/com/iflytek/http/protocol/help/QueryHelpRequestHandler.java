/*
 * Sends the help query and parses the reply. getUrl takes the help address from the app's URL
 * builder for the given time and logs it. parseResult runs QueryHelpParser, so a successful reply
 * comes back as a QueryHelp.
 */
package com.iflytek.http.protocol.help;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryHelpRequestHandler extends BaseRequestHandler {

    @Override
    protected String getUrl(BaseRequest request, String time) {
        String url = App.getInstance().getUrlBuilder().getQueryHelpUrl(time);
        IFlytekLog.e("********url**********", url);
        return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream os) {
        QueryHelpParser parser = new QueryHelpParser();
        BaseResult result = null;

        // XML and I/O errors are printed and swallowed, so the caller gets null instead of a
        // partial QueryHelp.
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
