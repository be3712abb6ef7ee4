/*
 * Supplies the URL and response decoding for the TTS ringback request. getUrl takes a dedicated
 * address for the device from the URL builder, and parseResult passes the buffered body to
 * SetRingringBySingTTSParser.
 */
package com.iflytek.http.protocol.setringringbysingtts;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 *
 * <p>Title: 设置TTs彩铃 </p>
 *
 */
public class SetRingringBySingTTSHandler extends BaseRequestHandler
{
	@Override
	protected String getUrl(BaseRequest request, String deviceId) 
	{
		String url = App.getInstance().getUrlBuilder().getSetRingringBySingTTSUrl(deviceId);
		
		IFlytekLog.e("********url**********", url);
		
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream baos) 
	{
	    // Left null when the parser throws an XML or I/O error, which is printed rather than
	    // rethrown.
	    BaseResult result = null;
        try
        {
            result = new SetRingringBySingTTSParser().parse(baos);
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
