/*
 * Looks up the user's account by the SIM's subscriber ID, retrying until one request succeeds or
 * five have been sent. start resets the counter and sends the first request. Each HTTP callback is
 * posted to the main thread. There a success reports the result with code 0, while a null result,
 * a failed result or an error sends the next request. After the fifth failed try the listener gets
 * a null result and -1. The subscriber ID is read once and kept for later runs.
 */
package com.iflytek.voiceshow.helper;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoRequest;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoResult;
import com.iflytek.utility.IFlytekLog;

public class MOLoginHelper implements HttpRequestListener{
	public static final int MAX_REQ_COUNT = 5;	//最多尝试5次
	
	public interface OnQueryUserInfoListener {
		public void onLoginSuccess(QueryUserInfoResult result, int resultCode);
	}
	
	private static MOLoginHelper mInstance = null;
	private Context mContext;
	private OnQueryUserInfoListener mListener;
	private BaseRequestHandler mReqHandler = null;
	/**
	 * Bound to the looper of the thread that first calls getInstance, so every HTTP callback is
	 * handled on that thread.
	 */
	private Handler mUIHandler = new Handler();
	private int mReqIndex = 0;
	private String mIMSI;
	
	public static MOLoginHelper getInstance() {
		if (mInstance == null) {
			mInstance = new MOLoginHelper();
		}
		return mInstance;
	}
	
	public void setListener(OnQueryUserInfoListener listener) {
		mListener = listener;
	}
	
	public void start(Context context) {
		mContext = context.getApplicationContext();
		
		mReqIndex = 0;
		reqNext();
	}
	private void reqNext() {
		// Cancels any request still pending, so at most one request is in flight at a time.
		cancel();

		QueryUserInfoRequest request = new QueryUserInfoRequest();
		if (mIMSI == null) {
			TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			mIMSI = telMgr.getSubscriberId();
		}
		
		if (mIMSI == null) {
			IFlytekLog.e("fgtian", "不应该到这里");
		}
		request.setIMSI(mIMSI);
		mReqHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), mContext);
		// Counted after sending, so once the fifth request has gone out mReqIndex is 5 and
		// doReqNext stops retrying.
		mReqIndex++;
	}
	
	private void doReqNext() {
		if (mReqIndex >= MAX_REQ_COUNT) {
			if (mListener != null) {
				mListener.onLoginSuccess(null, -1);
			}
		} else {
			reqNext();
		}
	}
	
	public void cancel() {
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}
	
	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
		mUIHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (result == null) {
					doReqNext();
				} else {
					if (result.requestSuccess()) {
						if (mListener != null) {
							mListener.onLoginSuccess((QueryUserInfoResult) result, 0);
						}						
					} else {
						doReqNext();
					}
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(final int errorCode, final int requestTypeId, final String err) {
		mUIHandler.post(new Runnable() {
			
			@Override
			public void run() {
				doReqNext();
			}
		});
	}

}
