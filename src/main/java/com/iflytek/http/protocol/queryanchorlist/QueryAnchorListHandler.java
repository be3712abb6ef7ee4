/*
 * Builds the anchor-list query URL from the packed request content and turns the response bytes
 * into a QueryAnchorListResult that also keeps the raw XML text.
 */
package com.iflytek.http.protocol.queryanchorlist;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.FileLogger;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryAnchorListHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest request, String content) {
		String url = App.getInstance().getUrlBuilder().getQueryAnchorListUrl(content);
		IFlytekLog.e( "****url****", url);
		FileLogger.log("query anchor list: url = " + url);
		return url;
	}
	
	@Override
	protected BaseResult parseResult(ByteArrayOutputStream outputStream) {
		
		BaseResult result = null;
		
		try {
			// The cast below holds because this parser always creates a QueryAnchorListResult.
			result = (new QueryAnchorListResultParser()).parse(outputStream);
			String xml = new String(outputStream.toByteArray());
			((QueryAnchorListResult)result).setXml(xml);
			
		} catch (XmlPullParserException e) {
			// On a parse failure the stack trace is printed and null is returned without setting
			// the XML, so callers must handle a null result.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();			
		}
		
		return result;
	}

}
