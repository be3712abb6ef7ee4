/*
 * Supplies the endpoint and the response decoding for the request that sets a ringback tone from a
 * template resource id. getUrl asks the app's URL builder for this call's own address for the
 * given device, and parseResult hands the buffered response body to SetRingringByKxResIdParser.
 */
package com.iflytek.http.protocol.setringringbykxresid;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>Description:根据开心网模板资源id来设置彩铃</p>
 */
public class SetRingringByKxResIdHandler extends BaseRequestHandler
{

    @Override
    protected String getUrl(BaseRequest request, String deviceId)
    {
        String url = App.getInstance().getUrlBuilder().getSetRingRingByKxResIdUrl(deviceId);
        
        IFlytekLog.e("********url**********", url);
        
        return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream baos)
    {
    	// Stays null if the parser throws. XML and I/O errors are printed and swallowed, so
    	// callers get null instead of an exception and must check for it.
    	BaseResult result = null;
        try
        {
            result = new SetRingringByKxResIdParser().parse(baos);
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
