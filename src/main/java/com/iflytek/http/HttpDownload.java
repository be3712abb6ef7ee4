/*
 * Each public start funnels into the private one, with the constructor's post data or the one
 * given. The worker thread opens one connection per range. The first accepted reply sets the
 * content length, runs the optional SD space check and calls onStart. The body is then copied, and
 * the loop repeats for the next fragment. mCancel, shared between the caller and the worker, stops
 * copying and suppresses both onComplete and onError. Every listener is called on the worker
 * thread.
 */
package com.iflytek.http;

import android.os.Environment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL into an OutputStream on its own thread: a GET, or a POST when a body is given.
 * With fragment download on, the body is fetched in ranges of FRAGMENT_SIZE bytes and the divide
 * listener is told after each one.
 */
public class HttpDownload {

	public interface DownloadListener {
		void onStart(String type, long length, String url);

		void onComplete();

		void onError(int errorCode, String errorMessage);
	}

	public interface ProgressListener {
		void onProgress(long savedBytes);
	}

	public interface DivideDownloadListener {
		void onDivide();
	}

	/** Network or server failure. */
	public static final int ERROR_NETWORK = 1;
	/** Not enough room on the SD card. */
	public static final int ERROR_NO_SPACE = 4;

	/**
	 * 102400 bytes per range request.
	 */
	private static final int FRAGMENT_SIZE = 100 * 1024;
	/**
	 * Milliseconds, used for both connect and read timeouts.
	 */
	private static final int TIMEOUT = 30000;

	private byte[] mPostData;
	/**
	 * Written by the caller's thread and read by the worker, hence volatile.
	 */
	private volatile boolean mCancel = false;
	/**
	 * Set on the first accepted reply of a run and kept for the later fragments.
	 */
	private long mContentLength = -1;
	private boolean mUseFragment = false;
	private boolean mCheckSd = false;
	private ProgressListener mProgressListener;
	private DivideDownloadListener mDivideListener;

	public HttpDownload() {
	}

	public HttpDownload(byte[] postData) {
		mPostData = postData;
	}

	public void setProgressListener(ProgressListener listener) {
		mProgressListener = listener;
	}

	public void setDivideDownloadListener(DivideDownloadListener listener) {
		mDivideListener = listener;
	}

	public void setUseFragementDownload(boolean use) {
		mUseFragment = use;
	}

	public void setCheckSd(boolean check) {
		mCheckSd = check;
	}

	/** Whole length of the content, or -1 while unknown. */
	public long getContentLength() {
		return mContentLength;
	}

	public void cancel() {
		mCancel = true;
	}

	public void start(String url, OutputStream os, DownloadListener listener) {
		start(url, os, 0, listener, mPostData);
	}

	public void start(String url, OutputStream os, DownloadListener listener, byte[] postData) {
		start(url, os, 0, listener, postData);
	}

	/** Resumes at startPos, the count of bytes already saved. */
	public void start(String url, OutputStream os, long startPos, DownloadListener listener) {
		start(url, os, startPos, listener, mPostData);
	}

	private void start(final String url, final OutputStream os, final long startPos,
			final DownloadListener listener, final byte[] postData) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					long saved = startPos;
					boolean started = false;
					do {
						// Example: saved 0 asks for bytes 0-102399 and the next round
						// 102400-204799; -1 means open-ended.
						long end = mUseFragment ? saved + FRAGMENT_SIZE - 1 : -1;
						HttpURLConnection conn = open(url, postData, saved, end);
						int code = conn.getResponseCode();
						// Only 200 and 206 are accepted; any other status becomes an IOException
						// and is reported as ERROR_NETWORK.
						if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
							conn.disconnect();
							throw new java.io.IOException("http status " + code);
						}
						if (!started) {
							// A 200 body is the whole file, so the base is 0; for 206 it is saved,
							// e.g. resuming at 1000 with Content-Length 9000 and no Content-Range
							// gives 10000.
							mContentLength = MultiInputStream.totalLength(conn, code == HttpURLConnection.HTTP_OK ? 0 : saved);
							// Compares free space with the bytes still to fetch; skipped when the
							// length is unknown.
							if (mCheckSd && mContentLength > 0 && Environment.getExternalStorageDirectory()
									.getUsableSpace() < mContentLength - saved) {
								conn.disconnect();
								listener.onError(ERROR_NO_SPACE, "no space");
								return;
							}
							listener.onStart(conn.getContentType(), mContentLength, url);
							started = true;
						}
						InputStream in = conn.getInputStream();
						// The server ignored Range and sent the whole body, so the saved bytes are
						// skipped to keep the output continuous.
						if (code == HttpURLConnection.HTTP_OK && saved > 0) {
							MultiInputStream.skipFully(in, saved);
						}
						saved = copy(in, os, saved);
						conn.disconnect();
						if (mDivideListener != null) {
							mDivideListener.onDivide();
						}
					} while (mUseFragment && !mCancel && mContentLength > 0 && saved < mContentLength);
					// A cancelled run ends without telling the listener.
					if (!mCancel) {
						listener.onComplete();
					}
				} catch (Exception e) {
					if (!mCancel) {
						listener.onError(ERROR_NETWORK, e.toString());
					}
				}
			}
		}).start();
	}

	private HttpURLConnection open(String url, byte[] postData, long from, long to) throws java.io.IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// Adds Range only when resuming or fragmenting, e.g. from 500 with to -1 gives
		// "bytes=500-".
		if (from > 0 || to >= 0) {
			conn.setRequestProperty("Range", "bytes=" + from + "-" + (to >= 0 ? String.valueOf(to) : ""));
		}
		if (postData != null) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// The body length is fixed in advance, so the POST is streamed without chunking.
			conn.setFixedLengthStreamingMode(postData.length);
			OutputStream out = conn.getOutputStream();
			out.write(postData);
			out.close();
		}
		return conn;
	}

	private long copy(InputStream is, OutputStream os, long saved) throws java.io.IOException {
		byte[] buf = new byte[8192];
		int n;
		try {
			// Stops on cancel or when read returns 0 or less; the input is closed but os is left
			// open for the caller.
			while (!mCancel && (n = is.read(buf)) > 0) {
				os.write(buf, 0, n);
				saved += n;
				if (mProgressListener != null) {
					mProgressListener.onProgress(saved);
				}
			}
		} finally {
			is.close();
		}
		return saved;
	}
}
