/*
 * Resolves the URL for setting a ring from a template resource, building it from the time alone
 * through the app's URL builder. It parses the reply into a plain BaseResult.
 */
package com.iflytek.http.protocol.setringbykxresid;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class SetRingByKxResIdHandler extends BaseRequestHandler {

    @Override
    protected String getUrl(BaseRequest request, String time) {
        String url = App.getInstance().getUrlBuilder().getSetRingByKxResIdUrl(time);
        IFlytekLog.e("********url**********", url);
        return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream os) {
        // Returned as null if the parser throws an XmlPullParserException or an IOException, since
        // both are only printed here.
        BaseResult ret = null;
        BaseResultParser xmlPullParser = new BaseResultParser();
        try {
            ret = xmlPullParser.parse(os);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
