/*
 * Handles the ring-by-id call. It asks the app's URL builder for the endpoint of the given request
 * name and logs it. It parses the reply with SetRingringByIDParser so the result can hold the
 * returned audio URL. If parsing throws, only the stack trace is printed and null is returned.
 */
package com.iflytek.http.protocol.setringringbyid;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class SetRingringByIDHandler extends BaseRequestHandler
{

    @Override
    protected String getUrl(BaseRequest request, String requestName)
    {
        String url = App.getInstance().getUrlBuilder().getSetRingringByIdUrl(requestName);
        IFlytekLog.e("********url**********", url);
        return url;
    }
    
    @Override
    protected BaseResult parseResult(ByteArrayOutputStream baos)
    {
        BaseResult result = null;
        
        try
        {
            result = new SetRingringByIDParser().parse(baos);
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
