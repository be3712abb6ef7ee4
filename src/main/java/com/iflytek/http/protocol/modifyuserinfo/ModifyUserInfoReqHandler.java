/*
 * Supplies the endpoint and reply parsing for the modify-user-info request. getUrl asks the
 * application's URL builder for the address, passes the version XML through and logs the URL.
 * parseResult runs ModifyUserInfoResultParser over the buffered response.
 */
package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ModifyUserInfoReqHandler extends BaseRequestHandler {

	public ModifyUserInfoReqHandler() {
		super();
	}

	@Override
	protected String getUrl(BaseRequest request, String VersionXml) {
		String url = App.getInstance().getUrlBuilder()
				.getModifyUserInfoUrl(VersionXml);
		IFlytekLog.e("******url******", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream baos) {

		BaseResult result = null;
		try {
			result = new ModifyUserInfoResultParser().parse(baos);

		} catch (XmlPullParserException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
		// Both parser exceptions are only printed, so a failed parse reaches the caller as null
		// rather than as an exception.
		return result;
	}
}
