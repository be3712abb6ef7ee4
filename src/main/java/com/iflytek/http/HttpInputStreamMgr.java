package com.iflytek.http;

import java.net.URL;

/**
 * The whole content of a URL as a stream (MultiInputStream from the start, direct connection).
 */
public class HttpInputStreamMgr extends MultiInputStream {

	public HttpInputStreamMgr(URL url) {
		super(url, 0, null);
	}
}
