package com.iflytek.http;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Reads a URL from a start position as one stream. With fragment download on, the content comes
 * in ranges of FRAGMENT_SIZE bytes, each a request of its own; a failed read reconnects at the
 * current position up to the retry count.
 */
public class MultiInputStream extends InputStream {

	private static final int FRAGMENT_SIZE = 100 * 1024;
	private static final int TIMEOUT = 30000;

	private final URL mUrl;
	private final Proxy mProxy;
	private long mPos;
	private long mContentLength = -1;
	private boolean mUseFragment = false;
	private int mRetryCount = 0;
	private HttpURLConnection mConn;
	private InputStream mIs;
	private int mResponseCode;
	private String mContentType;
	private String mRealUrl;

	/** proxy may be null for a direct connection. */
	public MultiInputStream(URL url, long startPos, Proxy proxy) {
		mUrl = url;
		mPos = startPos;
		mProxy = proxy;
	}

	public void setUseFragmentDownload(boolean use) {
		mUseFragment = use;
	}

	public void setRetryCount(int count) {
		mRetryCount = count;
	}

	/** Connects (again) at the current position. */
	public void open() throws IOException {
		close();
		mConn = (HttpURLConnection) (mProxy != null ? mUrl.openConnection(mProxy) : mUrl.openConnection());
		mConn.setConnectTimeout(TIMEOUT);
		mConn.setReadTimeout(TIMEOUT);
		if (mUseFragment) {
			mConn.setRequestProperty("Range", "bytes=" + mPos + "-" + (mPos + FRAGMENT_SIZE - 1));
		} else if (mPos > 0) {
			mConn.setRequestProperty("Range", "bytes=" + mPos + "-");
		}
		mResponseCode = mConn.getResponseCode();
		mContentType = mConn.getContentType();
		mRealUrl = mConn.getURL().toString();
		if (mContentLength < 0) {
			mContentLength = totalLength(mConn, mResponseCode == HttpURLConnection.HTTP_OK ? 0 : mPos);
		}
		mIs = mResponseCode < HttpURLConnection.HTTP_BAD_REQUEST ? mConn.getInputStream() : null;
		if (mIs != null && mResponseCode == HttpURLConnection.HTTP_OK && mPos > 0) {
			skipFully(mIs, mPos);
		}
	}

	/** Skips the first count bytes of a whole body (a 200 reply to a resumed request); a shorter body is closed and throws. */
	static void skipFully(InputStream is, long count) throws IOException {
		while (count > 0) {
			long s = is.skip(count);
			if (s <= 0) {
				if (is.read() < 0) {
					is.close();
					throw new EOFException("body shorter than position");
				}
				s = 1;
			}
			count -= s;
		}
	}

	/** Whole length of the content (Content-Range total, else start plus Content-Length), or -1. */
	static long totalLength(HttpURLConnection conn, long from) {
		String range = conn.getHeaderField("Content-Range");
		if (range != null && range.lastIndexOf('/') >= 0) {
			try {
				return Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		long len = conn.getContentLength();
		return len < 0 ? -1 : from + len;
	}

	@Override
	public int read() throws IOException {
		byte[] b = new byte[1];
		return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int retries = 0;
		while (true) {
			try {
				if (mIs == null) {
					throw new IOException("http status " + mResponseCode);
				}
				int n = mIs.read(b, off, len);
				if (n > 0) {
					mPos += n;
					return n;
				}
				if (mUseFragment && mContentLength > 0 && mPos < mContentLength) {
					open();
					continue;
				}
				return -1;
			} catch (IOException e) {
				if (retries++ >= mRetryCount) {
					throw e;
				}
				try {
					open();
				} catch (IOException reconnectError) {
					reconnectError.printStackTrace();
				}
			}
		}
	}

	@Override
	public void close() throws IOException {
		try {
			if (mIs != null) {
				mIs.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mConn != null) {
			mConn.disconnect();
		}
		mIs = null;
		mConn = null;
	}

	public long getContentLength() {
		return mContentLength;
	}

	public String getContentType() {
		return mContentType;
	}

	public int getResponseCode() {
		return mResponseCode;
	}

	/** The address the content came from, after redirects. */
	public String getRealUrl() {
		return mRealUrl;
	}
}
