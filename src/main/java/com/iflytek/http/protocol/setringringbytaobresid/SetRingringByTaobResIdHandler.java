/*
 * Supplies the endpoint and reply decoding for the request that sets a ringring from a resource
 * id. getUrl passes the given time to the app's URL builder and logs the resulting address, and
 * parseResult hands the buffered reply to SetRingringByTaobResIdParser.
 */
package com.iflytek.http.protocol.setringringbytaobresid;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * @ClassName: SetRingringByTaobResIdHandler.java
 * @Description: 通过淘宝的url以ttsdiy的方式设置ringring的消息处理类
 * 
 */
public class SetRingringByTaobResIdHandler extends BaseRequestHandler {

    @Override
    protected String getUrl(BaseRequest request, String time) {
        // The time value goes straight to the builder; this handler never reads fields from the
        // request object itself.
        String url = App.getInstance().getUrlBuilder().getSetRingringByTaobResIdUrl(time);
        IFlytekLog.e("********url**********", url);
        return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream output) {
        BaseResult result = null;
        SetRingringByTaobResIdParser parser = new SetRingringByTaobResIdParser();

        // An XML or I/O error prints its stack trace and the method returns null, so callers must
        // handle a null result.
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
