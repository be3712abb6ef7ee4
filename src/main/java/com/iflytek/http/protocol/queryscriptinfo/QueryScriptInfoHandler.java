/*
 * Chooses the server URL for a script-info or store-list query from the query type fixed at
 * construction. It turns the response bytes into a QueryScriptInfoResult that also keeps the raw
 * response text.
 */
package com.iflytek.http.protocol.queryscriptinfo;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryScriptInfoHandler extends BaseRequestHandler {

	/**
	 * Set from the request's query type, so the URL picked here matches the post content the
	 * request built.
	 */
	private int mQueryType = 0;
	
	public QueryScriptInfoHandler(int type){
		mQueryType = type;
	}
	
	@Override
	protected String getUrl(BaseRequest request, String postString) {
		
		String url = null;
		// A type other than the two known constants leaves url null.
		switch (mQueryType) {
		case QueryScriptInfoRequest.QT_QUERY_SCRIPT_INFO :
			 url = App.getInstance().getUrlBuilder().getQueryScriptInfoUrl(postString);
			break;
		case QueryScriptInfoRequest.QT_QUERY_STORE_LIST :
			 url = App.getInstance().getUrlBuilder().getQueryStoreListUrl(postString);
			break;
		}
		IFlytekLog.e("****url****",url);		
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream bos) {
		QueryScriptInfoResult result = null ; 
		try {
			QueryScriptInfoParser parser = new QueryScriptInfoParser();
			result = (QueryScriptInfoResult)parser.parse(bos);
			// The raw text is decoded with the platform default charset and stored, so toXml can
			// hand back the response as received.
			String xml = new String(bos.toByteArray()) ; 
			result.setXml(xml);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// When parse throws, result was never assigned, so the exception is only printed and null
		// is returned.
		return result;
	}
	

}
