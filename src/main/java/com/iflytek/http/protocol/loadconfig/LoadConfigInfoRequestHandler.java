/*
 * Sends the config request and turns the reply into a ConfigInfo. getUrl takes the config address
 * from the app's URL builder for the given time and logs it. parseResult passes the bytes to
 * ConfigInfoParser.
 */
package com.iflytek.http.protocol.loadconfig;

import android.util.Log;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class LoadConfigInfoRequestHandler extends BaseRequestHandler {

    @Override
    protected String getUrl(BaseRequest request, String time) {
        String url = App.getInstance().getUrlBuilder().getLoadConfigUrl(time);
        Log.e("********url**********", url);
        return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream os) {
        BaseResult result = null;
        // XML and I/O failures are printed and give a null result. A NumberFormatException from
        // permission parsing is unchecked, so it is not caught here.
        try {
            result = ConfigInfoParser.parse(os);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return result;
    }
}
