/*
 * Supplies the URL and response parsing for the push-info query. The URL comes from the app-wide
 * URL builder, keyed by the transaction id, and is logged. The response bytes go to
 * QueryPushInfoParser; an XML or I/O failure is printed and yields a null result.
 */
package com.iflytek.http.protocol.querypushinfo;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryPushInfoHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest request, String mTransID) {
		String url = App.getInstance().getUrlBuilder().getQueryPushInfo(mTransID);
		IFlytekLog.e("********url**********", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os) {
		BaseResult br = null;
		try {
			br = new QueryPushInfoParser().parse(os);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return br;
	}

}
