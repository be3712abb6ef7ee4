/*
 * Handles the text-based ring setting call. It resolves the endpoint URL for the request name
 * through the app's URL builder and logs it. It parses the reply with SetRingByTextParser, so the
 * result can carry script info. Read and parse errors only print a stack trace, and the result
 * then comes back null.
 */
package com.iflytek.http.protocol.setringbytext;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class SetRingByTextHandler extends BaseRequestHandler
{

    @Override
    protected String getUrl(BaseRequest request, String requestName)
    {
        String url = App.getInstance().getUrlBuilder().getSetColorRingByTextUrl(requestName);

        IFlytekLog.e("********url**********", url);
        return url;
    }
    
    @Override
    protected BaseResult parseResult(ByteArrayOutputStream baos)
    {
        BaseResult result = null;
        
        try
        {
            result = new SetRingByTextParser().parse(baos);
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
