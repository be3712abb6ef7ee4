/*
 * Ties the sound category request to its address and to QuerySoundCategoryParser for the reply.
 * The address comes from the application's URL builder, given the request name and the timestamp.
 */
package com.iflytek.http.protocol.querysoundcategory;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;

/**
 * Sends the request to &lt;request name&gt;.aspx.
 */
public class QuerySoundCategoryHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest request, String timestamp) {
		return App.getInstance().getUrlBuilder().getRequestUrlByInterfaceName(request.getRequestName(), timestamp);
	}

	/** Null when the reply can't be read. */
	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os) {
		// Catching Exception also takes in unchecked errors, so any parse failure ends as null
		// here.
		try {
			return new QuerySoundCategoryParser().parse(os);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
