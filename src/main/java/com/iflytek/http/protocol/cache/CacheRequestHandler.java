/*
 * Fetches cached list data. It gives the cache URL for a request time and parses the reply with a
 * CacheParser bound to the cache type given at construction. A parse or I/O failure is printed and
 * yields null.
 */
package com.iflytek.http.protocol.cache;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.FileLogger;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class CacheRequestHandler extends BaseRequestHandler {
	private CacheRequest.CacheType mCacheType;

	public CacheRequestHandler(CacheRequest.CacheType type) {
		mCacheType = type;
	}

	@Override
	protected String getUrl(BaseRequest request,String time) {
		String url = App.getInstance().getUrlBuilder().getCacheResultUrl(time);
		IFlytekLog.e("********url**********", url);
		// The URL is also written to the file log, in addition to the console log above.
		FileLogger.log("cache: url = " + url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os) {
		BaseResult result = null;
		try {
			// A null cache type also gives a null result here.
			result = new CacheParser(mCacheType).parse(os);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
