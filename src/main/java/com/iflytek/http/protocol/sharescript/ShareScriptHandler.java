/*
 * Supplies the endpoint and reply decoding for the script-sharing request. The URL is built from
 * the interface name "sharescript", which matches the request's name, plus the given time. Replies
 * are decoded by ShareScriptParser.
 */
package com.iflytek.http.protocol.sharescript;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * @ClassName: ShareScriptHandler.java
 * @Description: 分享脚本的消息处理
 * 
 */
public class ShareScriptHandler extends BaseRequestHandler {

	/**
	 * 获取请求的路径
	 */
	@Override
	protected String getUrl(BaseRequest request, String time) {
		String url = App.getInstance().getUrlBuilder().getRequestUrlByInterfaceName("sharescript",
				time);
		IFlytekLog.e("********url**********", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream output) {
		BaseResult result = null;
		ShareScriptParser parser = new ShareScriptParser();

		// A parse or I/O failure is printed and swallowed, so the method returns null.
		try {
			result = parser.parse(output);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
