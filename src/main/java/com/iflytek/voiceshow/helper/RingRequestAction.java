/*
 * Periodically asks the server for the default ring, using PeriodicAction's scheduling. Each tick
 * sends one request, and cancelAction drops the request still pending. Completion and error
 * callbacks are posted to the action's handler. There the listener gets 0 with the ring info on
 * success, and -1 with null on a null result, a failed result or an error.
 */
package com.iflytek.voiceshow.helper;

import android.content.Context;

import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.querydefaultring.QueryDefRingRequest;
import com.iflytek.http.protocol.querydefaultring.QueryDefRingResult;
import com.iflytek.utility.IFlytekLog;

public class RingRequestAction extends PeriodicAction implements HttpRequestListener{
	public interface OnReqeustDefRingListener {
		public void onReqeustDefRingComplete(int resultOk, QueryDefRingResult.DefaultRingInfo info);
	}
	
	private OnReqeustDefRingListener mListener;
	private Context mContext;
	/**
	 * Keeps the latest request so cancelAction can stop it before the next tick sends another.
	 */
	private BaseRequestHandler mReqHandler = null;
	
	public RingRequestAction(Context context, OnReqeustDefRingListener listener) {
		mContext = context;
		mListener = listener;
	}
	
	@Override
	public void run() {
		IFlytekLog.e("ACTION", "正在请求...");
		request();
	}

	@Override
	public void cancelAction() {
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}

	private void request() {
		
		QueryDefRingRequest request = new QueryDefRingRequest();
		IFlytekLog.e("RingRequestAction", "正在请求默认彩铃");
		mReqHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), mContext);
	}
	
	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
		// Posted to mHandler, so the listener runs on the thread that owns that handler rather
		// than on the thread that delivers the HTTP callback.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (result != null) {
					if (result.requestSuccess()) {
						QueryDefRingResult r = (QueryDefRingResult) result;
						mListener.onReqeustDefRingComplete(0, r.getDefaultRingInfo());
					} else {
						mListener.onReqeustDefRingComplete(-1, null);
					}
				} else {
					mListener.onReqeustDefRingComplete(-1, null);
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String result) {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mListener.onReqeustDefRingComplete(-1, null);
			}
		});
	}
	
}
