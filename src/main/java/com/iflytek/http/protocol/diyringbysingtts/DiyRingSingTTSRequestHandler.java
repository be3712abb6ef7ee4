/*
 * Links the sing-TTS ring request to the network layer. getUrl asks the app's URL builder for the
 * endpoint that matches the given time value. parseResult runs a new DiyRingSingTTSParser over the
 * buffered response body.
 */
package com.iflytek.http.protocol.diyringbysingtts;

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
 * 语音朗读-唱出来请求处理类
 * 
 */
public class DiyRingSingTTSRequestHandler extends BaseRequestHandler
{
    @Override
    protected String getUrl(BaseRequest request, String time)
    {
        String url = App.getInstance().getUrlBuilder().getDiyRingSingTTSUrl(time);
        IFlytekLog.e("********url**********", url);
        return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream bos)
    {
        BaseResult result = null;
        // XML and IO errors are only printed. result then stays null, and the caller receives null
        // instead of an exception.
        try
        {
            BaseResultParser parser = new DiyRingSingTTSParser();
            result = parser.parse(bos);
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return result;
    }
}
