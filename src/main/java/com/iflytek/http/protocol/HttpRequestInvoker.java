/*
 * Static entry points that start a request on its own handler and return that handler so the
 * caller can cancel it later. Both take a fresh timestamp for the URL; the post variant also
 * DES-encrypts the UTF-8 body under a key derived from the context and that same timestamp.
 */
package com.iflytek.http.protocol;

import android.content.Context;

import com.iflytek.utility.DESEncrypter;
import com.iflytek.utility.FileLogger;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.ProductClientKey;

public class HttpRequestInvoker {

	public static BaseRequestHandler execute(BaseRequest request, HttpRequestListener listener){
		BaseRequestHandler handler = null;

		try {
			String timestamp = ProductClientKey.generateTime();
			handler = request.getRequestHandler();
			handler.execute(request, listener,timestamp);
			
		} catch (Exception e) {
			e.printStackTrace();
			// A null return means setup failed and the request was not started.
			handler = null;
		} 
		return handler;
	}

	public static BaseRequestHandler execute(BaseRequest request, HttpRequestListener listener, String postContent,Context context) {

		BaseRequestHandler handler = null;

		// A null body starts nothing and returns null.
		if(null != postContent){

			IFlytekLog.e("somusic", postContent);

			FileLogger.log("request ---> " + postContent);

			try {
				handler = request.getRequestHandler();
				byte[] data = null;
				String timestamp = ProductClientKey.generateTime();
				byte[] key = ProductClientKey.productClientKey(context, timestamp);
				data = DESEncrypter.desEncrypt(postContent.getBytes("utf-8"),key);
				handler.execute(request, listener, data,timestamp);

			} catch (Exception e) {
				e.printStackTrace();
				handler = null;
			} 
		}

		return handler;
	}
	
	public static void cancel(BaseRequestHandler handler) {
		handler.cancel();
	}
}
