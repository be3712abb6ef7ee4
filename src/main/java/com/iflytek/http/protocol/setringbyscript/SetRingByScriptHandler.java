/*
 * Serves the script-based set-ring request. The URL comes from the builder by the interface name
 * "setcolorringbyscript" plus the time, and the shared BaseResultParser reads the reply into a
 * BaseResult.
 */
package com.iflytek.http.protocol.setringbyscript;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class SetRingByScriptHandler extends BaseRequestHandler {

    @Override
    protected String getUrl(BaseRequest request, String time) {
        String url = App.getInstance().getUrlBuilder()
                .getRequestUrlByInterfaceName("setcolorringbyscript", time);
        IFlytekLog.e("********url**********", url);
        return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream os) {
        // Null is returned when parsing fails with an XML or I/O error, because the exception is
        // only printed.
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
