/*
 * Supplies the release-text request's URL and turns its response bytes into a result through
 * ReleaseTextParser. A parse failure is printed and yields null rather than an exception.
 */
package com.iflytek.http.protocol.releasetext;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ReleaseTextHandler extends BaseRequestHandler {

    @Override
    protected String getUrl(BaseRequest request, String ipAddr) {
        // The URL comes from the app-wide URL builder for the given server address and is also
        // logged at error level.
        String url = App.getInstance().getUrlBuilder().getReleaseTextUrl(ipAddr);
        IFlytekLog.e("****url****", url);
        return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream os) {
        // Stays null when either catch runs, so a caller gets null on malformed XML or a read
        // error.
        BaseResult result = null;
        try {
            result = new ReleaseTextParser().parse(os);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
