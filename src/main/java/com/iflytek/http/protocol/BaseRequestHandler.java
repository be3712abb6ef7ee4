/*
 * Runs one HTTP request and hands its parsed response to a listener. execute builds the URL
 * through the subclass's getUrl, stores the listener and the request type id, then starts an
 * HttpDownload into a fresh in-memory buffer with this object as download listener; one overload
 * sends no body, the other passes the given post bytes. On completion the buffer goes to the
 * subclass's parseResult and the result goes to the listener with the type id; errors are
 * forwarded with the type id as well. Once cancel has run, neither callback reaches the listener.
 */
package com.iflytek.http.protocol;

import com.iflytek.http.HttpDownload;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;

public abstract class BaseRequestHandler implements HttpDownload.DownloadListener {
	protected int _requestTypeId = 0;
	private HttpDownload _download = null;
	private ByteArrayOutputStream _os = null;
	private HttpRequestListener _listener;
	/**
	 * Set by cancel and never cleared, so a cancelled handler stays silent for later callbacks
	 * too.
	 */
	private boolean _cancel = false;

	public void execute(BaseRequest request, HttpRequestListener listener, String timestamp) {
		String url = getUrl(request, timestamp);
		IFlytekLog.i(getClass().getSimpleName(), "request url:" + url);
		_listener = listener;
		_requestTypeId = request.getRequestTypeId();

		// Each execute replaces the download, buffer and listener of any earlier call on this
		// handler.
		_download = new HttpDownload();
		_os = new ByteArrayOutputStream();
		_os.reset();
		_download.start(url, _os, this);
	}

	public void execute(BaseRequest request, HttpRequestListener listener, byte[] postContent, String timestamp) {
		IFlytekLog.e("devlog","BaseRequest request :--->" + request.getRequestName());
		String url = getUrl(request, timestamp);
		IFlytekLog.i(getClass().getSimpleName(), "request url:" + url);
		_listener = listener;
		_requestTypeId = request.getRequestTypeId();
		
		_download = new HttpDownload(postContent);
		_os = new ByteArrayOutputStream();
		_os.reset();
		_download.start(url, _os, this, postContent);
	}
	
	public void cancel() {
		_cancel = true;
		if (_download != null) {
			_download.cancel();
		}
	}

	protected abstract BaseResult parseResult(ByteArrayOutputStream os);

	protected abstract String getUrl(BaseRequest request, String timestamp);

	@Override
	public void onStart(String type, long length, String url) {

	}
	
	@Override
	public void onComplete() {

		IFlytekLog.e("devlog","请求完成");
		// Parsing happens before doComplete closes the buffer, so parseResult always sees the
		// whole response body.
		doComplete(parseResult(_os));
		
	}

	@Override
	public void onError(int errorCode, String errorMessage) {

		// Checked at callback time, so a cancel that lands after the download failed still
		// suppresses the report.
		if (_listener != null && !_cancel) {
			_listener.onHttpRequestError(errorCode, _requestTypeId, errorMessage);
		}
	}

	private void doComplete(BaseResult result) {
		try {
			_os.flush();
			_os.close();

			if (_listener != null && !_cancel) {
				_listener.onHttpRequestCompleted(result, _requestTypeId);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
