/*
 * Sends the resource-id ring setting call to the server. It gets the endpoint URL from the app's
 * URL builder for the given request name. It turns the reply bytes into a result with the shared
 * BaseResultParser rather than a request-specific parser. It is the handler that
 * SetRingByTaobResIdRequest.getRequestHandler returns.
 */
package com.iflytek.http.protocol.setringbytaobresid;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class SetRingByTaobResIdHandler extends BaseRequestHandler
{

    @Override
    protected String getUrl(BaseRequest request, String requestName)
    {
        // The URL is logged at error level through IFlytekLog before it is returned.
        String url = App.getInstance().getUrlBuilder().getSetRingByTaobResIdUrl(requestName);
        IFlytekLog.e("********url**********", url);
        return url;
    }
    
    @Override
    protected BaseResult parseResult(ByteArrayOutputStream baos)
    {
        // Stays null when either exception is caught, because both catch blocks only print the
        // stack trace, so a null return means the reply could not be read or parsed.
        BaseResult result = null;
        
        try
        {
            result = new BaseResultParser().parse(baos);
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
