/*
 * Supplies the URL and response parsing for the ring resource list query. The URL comes from the
 * app-wide URL builder keyed by the transaction id and is logged. The response goes to
 * QueryRingTaobResListParser.
 */
package com.iflytek.http.protocol.queryringtaobreslist;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryRingTaobResListHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest request, String mTransID) {
		String url = App.getInstance().getUrlBuilder().getQueryRingTaobResListUrl(mTransID);
		IFlytekLog.e("********url**********", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os) {
		QueryRingTaobResListParser parser = new QueryRingTaobResListParser();
		// Starts with an empty result. If parse throws an XML or I/O exception, the assignment
		// below never happens, so the caller gets an empty list instead of null.
		QueryRingTaobResListResult result = new QueryRingTaobResListResult();
		try {
			result = (QueryRingTaobResListResult) parser.parse(os);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
