/*
 * Turns a set-ring-by-id call into a URL from the app's URL builder, stamped with the request
 * time, and reads the reply with the shared BaseResultParser. getUrl ignores the request object,
 * so only the time shapes the address.
 */
package com.iflytek.http.protocol.setringbyid;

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
 * 设置彩铃请求协议
 * 
 */
public class SetColorRingByIDRequestHandler extends BaseRequestHandler {

    @Override
    protected String getUrl(BaseRequest request, String time) {
        String url = App.getInstance().getUrlBuilder().getSetColorRingByIdUrl(time);
        IFlytekLog.e("********url**********", url);
        return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream os) {
        // Stays null when parsing throws, because both XML and I/O errors are printed and
        // swallowed. Callers therefore get null rather than an exception.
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
