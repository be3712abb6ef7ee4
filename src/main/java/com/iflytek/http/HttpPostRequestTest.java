/*
 * Uploads a recorded file as the body of an HTTP POST on a background thread and reports the
 * outcome through a listener. Callers set it up with open (builds the POST connection with headers
 * and timeouts), setRequestData (the file path) and setHttpPostListener, then start the thread.
 * run streams the file in 1024-byte chunks, reads the status code, and hands either the response
 * stream or a numeric error code to the listener. The connection is the shared state: run
 * disconnects and clears it on every exit, so a later run finds no connection and returns at once.
 */
package com.iflytek.http;

import com.iflytek.utility.FileLogger;
import com.iflytek.utility.IFlytekLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//使用HttpURLConnection上传录音文件
public class HttpPostRequestTest extends Thread {
	
	private String _recordFilePath = null;
	private HttpPostListener _listener = null;
	private HttpURLConnection _conn = null;
	/**
	 * Callback contract: onHttpPostResult receives the live response stream, and onHttpPostError
	 * receives 2 for status 408, 1 for 404, and 0 for any other non-200 status or an I/O failure.
	 */
	public interface HttpPostListener {
		void onHttpPostResult(InputStream response);
		void onHttpPostError(int errorCode);
	}
	
	public void setHttpPostListener(HttpPostListener listener) {
		_listener = listener;
	}
	
	/**
	 * 300000 ms is five minutes, used for both the connect timeout and the read timeout.
	 */
	private static final int TIME_OUT = 300000;
	/**
	 * Kept in a field so stopRequest, called from another thread, can close the stream after it
	 * has been handed to the listener.
	 */
	private InputStream mInputStream;
	public void run() {
		
		try {
			IFlytekLog.e("录音文件", "录音文件" +_recordFilePath);
			File file = new File(_recordFilePath);
			if(file.exists())
			{
				IFlytekLog.e("录音文件", "录音文件存在");
			}
			IFlytekLog.e("****", "文件长度：" + file.length());
			// open must have been called and succeeded first; otherwise run returns here without
			// any callback.
			if (_conn == null) {
				return;
			}
			// Request properties can only be set before connect, so the length is fixed here from
			// the file size; a missing file reports length 0.
			_conn.setRequestProperty("Content-Length", String.valueOf(file.length()));
            _conn.connect();
			// When the file does not exist, nothing is written and no callback fires; the finally
			// block still disconnects.
			if(file.exists())
			{
				OutputStream os = _conn.getOutputStream();
				try {
					FileInputStream fis = new FileInputStream(this._recordFilePath);
					try {
						byte[] buffer = new byte[1024];
						int count = 0;
						// read returns -1 at end of file, so the loop stops there.
						while((count = fis.read(buffer)) > 0)
						{
							IFlytekLog.e("jjskdfjakfk", ""+count);
							os.write(buffer, 0, count);
						}
						os.flush();
					} finally {
						fis.close();
					}
				} finally {
					os.close();
				}
					
				// Blocks until the server replies to the completed body, bounded by the
				// five-minute read timeout.
				int statusCode = _conn.getResponseCode();
				IFlytekLog.e("voicesearch", "执行到此处：" + statusCode);
				if(statusCode != HttpURLConnection.HTTP_OK)
				{
					// Example: a 408 reply reaches the listener as error code 2, a 404 as 1, and a
					// 500 as 0.
					if(statusCode == 408)//408超时
					{
						_listener.onHttpPostError(2);
					}
					else if(statusCode == 404)
					{
						_listener.onHttpPostError(1);
					}
					else {
						_listener.onHttpPostError(0);
					}
					FileLogger.log("StatusCode:" + statusCode);
					
					return;
				}
				// The finally block disconnects as soon as onHttpPostResult returns, so the
				// listener should finish reading this stream inside the callback.
				mInputStream = _conn.getInputStream();
				IFlytekLog.e("aaaaaaaaaaaaaaa", "bbbbbbb"+mInputStream.toString());
				if(_listener != null && mInputStream != null)
				{
					_listener.onHttpPostResult(mInputStream);
				}
			}
		} catch (IOException e) {
			 IFlytekLog.e("voicesearch", "异常：" + e.getMessage());
            sendErrorEvent(0);
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early returns above, and nulls the field so the
			// connection is never reused.
			if (_conn != null) {
				_conn.disconnect();
	            _conn = null;
	        }
		}
	}
	
	/**
	 * A malformed URL raises MalformedURLException, an IOException, so it is reported as error
	 * code 0 and _conn may stay null, which makes run return early.
	 */
	public void open(String url, String contentType)
	{
		try {
	        final URL urlc = new URL(url);
			_conn = (HttpURLConnection) urlc.openConnection();
	        _conn.setDoOutput(true);
	        _conn.setDoInput(true);
	        _conn.setRequestMethod("POST");
	        _conn.setDefaultUseCaches(false);
	        _conn.setInstanceFollowRedirects(false);
            _conn.setConnectTimeout(TIME_OUT);
            _conn.setReadTimeout(TIME_OUT);
	        
	        _conn.setRequestProperty("Accept", contentType);
	        _conn.setRequestProperty("Content-type", contentType);
	        // Asks the server to close the connection after this single exchange.
	        _conn.setRequestProperty("Connection", "close");
		} catch (IOException e) {
            sendErrorEvent(0);
			e.printStackTrace();
		}
	}
	
	public void setRequestData(String recordFilePath)
	{
		_recordFilePath = recordFilePath;
	}
	

	
	public void stopRequest()
	{
		try {
			if(mInputStream != null)
			{
				mInputStream.close();
				mInputStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Error reports are dropped silently when no listener has been set.
	 */
	private void sendErrorEvent(int errorCode)
	{
		if(_listener != null)
		{
			_listener.onHttpPostError(errorCode);
		}
	}
	
	
}
