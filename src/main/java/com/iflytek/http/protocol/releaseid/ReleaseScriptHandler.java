/*
 * Sends a release-by-id request to the URL the app's URL builder makes from the key, and parses
 * the reply with ReleaseScriptByIDParser.
 */
package com.iflytek.http.protocol.releaseid;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ReleaseScriptHandler extends BaseRequestHandler
{
    @Override
    protected String getUrl(BaseRequest request, String key)
    {
        String url = App.getInstance().getUrlBuilder().getReleaseScriptUrl(key);
        // Logs the built URL at error level.
        IFlytekLog.e("****url****", url);
        return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream os)
    {
        try
        {
            // A parse or I/O failure prints the stack trace and falls through to return null, so
            // callers must check for null.
            return new ReleaseScriptByIDParser().parse(os);
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
