/*
 * Links the text-to-speech ring request to the network layer. getUrl gets the endpoint for the
 * given time value from the app's URL builder and also writes it through FileLogger. parseResult
 * passes the buffered response to a new DiyRingTTSParser.
 */
package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.utility.FileLogger;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 语音朗读请求处理类
 *
 */
public class DiyRingTTSRequestHandler extends BaseRequestHandler {
    @Override
    protected String getUrl(BaseRequest request, String time) {
        String url = App.getInstance().getUrlBuilder().getDiyRingTTSUrl(time);
        IFlytekLog.e("********url**********", url);
        FileLogger.log("diy ring tts: url = " + url);
        return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream bos) {
        // Stays null when the parser throws XmlPullParserException or IOException, since both are
        // caught and only printed.
        BaseResult result = null;
        try {
            BaseResultParser parser = new DiyRingTTSParser();
            result = parser.parse(bos);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
