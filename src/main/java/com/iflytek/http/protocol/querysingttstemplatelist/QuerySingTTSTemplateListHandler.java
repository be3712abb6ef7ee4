package com.iflytek.http.protocol.querysingttstemplatelist;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QuerySingTTSTemplateListHandler extends BaseRequestHandler {
	@Override
	protected String getUrl(BaseRequest request, String postString) {
		// The URL comes from the app-wide URL builder, which is given the packed post string.
		String url = App.getInstance().getUrlBuilder().getQuerySingTTSTemplateListUrl(postString);
		IFlytekLog.e("****url****",url);	
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream bos) {
		// Stays null when parsing throws, since the exception is only printed and the null result
		// is returned.
		BaseResult result = null ; 
		try {
			QuerySingTTSTemplateListParser parser = new QuerySingTTSTemplateListParser();
			result = parser.parse(bos);
			new String(bos.toByteArray());
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	

}
