/*
 * Sends the release-with-content request to the URL for the "releasescript" interface name. It
 * parses the reply with the plain BaseResultParser, so the result carries no script-specific
 * field.
 */
package com.iflytek.http.protocol.releasescript;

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
 * 发布带脚本内容的请求处理类
 * 
 */
public class ReleaseScriptHandlerV2 extends BaseRequestHandler
{
    @Override
    protected String getUrl(BaseRequest request, String key)
    {
        // Unlike the other handlers shown, this one builds the URL through a generic lookup by
        // interface name plus the key.
        String url = App.getInstance().getUrlBuilder().getRequestUrlByInterfaceName("releasescript", key);
        IFlytekLog.e("****url****", url);
        return url;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream os)
    {
        try
        {
            // On a parse or I/O failure the stack trace is printed and null is returned.
            return new BaseResultParser().parse(os);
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
