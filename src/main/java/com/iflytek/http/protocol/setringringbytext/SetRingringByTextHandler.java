/*
 * Supplies the endpoint and reply decoding for the request that makes and sets a ringring from
 * text. getUrl passes the time to the URL builder and logs the result, and parseResult decodes the
 * buffered reply with SetRingringByTextParser.
 */
package com.iflytek.http.protocol.setringringbytext;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * @ClassName: SetRingringByTextHandler.java
 * @Description: 通过文字内容来制作并设置彩铃的消息处理类
 * 
 */
public class SetRingringByTextHandler extends BaseRequestHandler {

    @Override
    protected String getUrl(BaseRequest request, String time) {
        String url = App.getInstance().getUrlBuilder().getSetRingringByTextUrl(time);
        IFlytekLog.e("********url**********", url);
        return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream output) {
        BaseResult result = null;
        SetRingringByTextParser parser = new SetRingringByTextParser();

        // Parse errors are printed rather than thrown, so a malformed or truncated reply yields
        // null.
        try {
            result = parser.parse(output);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
