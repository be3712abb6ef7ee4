/*
 * Publishes a script to the server, either by id or as raw text, and reports the outcome through
 * one listener. Unless the post is anonymous, it first checks login state in the app config. While
 * the request runs it shows a progress dialog. Both post methods store the caller's tag, and every
 * later listener callback passes that tag back, so a second post started before the first finishes
 * replaces the tag. Completion and error callbacks are re-posted to a Handler bound to the thread
 * that built this object. A timeout or a user cancel on the dialog aborts the pending request.
 */
package com.iflytek.voiceshow.bussness;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.format.Time;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.releaseid.ReleaseScriptRequest;
import com.iflytek.http.protocol.releasetext.ReleaseTextRequest;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.voiceshow.App;
import com.iflytek.voiceshow.R;

public class PostScriptHelper implements
		android.content.DialogInterface.OnCancelListener, CustomProgressDialog.OnTimeoutListener,
		HttpRequestListener {
	
	public interface  OnPostScriptEventListener {
		
		public void onPostLogin(Object tag);
		
		public void onPostRegBussness(int type, Object tag);
		
		public void onPostSuccess(BaseResult result, Object tag);
		
		public void onPostTipError(String errdesc, Object tag);
		
	}
	
	private CustomProgressDialog mWaitDialog = null;
	/**
	 * Handler() with no arguments binds to the looper of the constructing thread, so the run()
	 * bodies below execute there.
	 */
	private Handler mUIHandler = new Handler();
	private Context mContext = null;
	private OnPostScriptEventListener mListener = null;
	private Object mTag = null;
	private BaseRequestHandler mReqHandler = null;
	
	public PostScriptHelper(Context ctx) {
		mContext = ctx;
	}
	
	/**
	 * A null id does nothing, not even a listener call. A missing config or a logged-out state
	 * asks the listener to log in instead of sending.
	 */
	public void postId(ScriptInfo si, Object tag) {
		String id = si.getId();
		if (id != null) {
			mTag = tag;
			ConfigInfo cfg = App.getInstance().getConfig();
			if (cfg == null || cfg.isNotLogin()) {
				notifyLogin();
			} else {
				ReleaseScriptRequest req = new ReleaseScriptRequest();
				req.setCaller(cfg.getCaller());
				req.setId(si.getId());
				// The request is marked unchecked when the script is unchecked or has already
				// passed its check.
				req.setUnCheck((si.isUnCheck() || si.isCheckPass()));
				String name = si.getScriptName();
				// A blank or whitespace-only name is replaced by a fixed prefix plus the current
				// millisecond clock, so the request always carries a name.
				if (name == null || "".equalsIgnoreCase(name.trim())) {
					name = "我的彩铃"+System.currentTimeMillis();
				}
				req.setName(name);
				// The handler is kept so that cancelRequest() can abort this request from a
				// timeout or a dialog cancel.
				mReqHandler = HttpRequestInvoker.execute(req, this, req.getPostContent(), mContext);
				showWaitDialog();
			}
		}
	}
	
	/**
	 * Pads one-digit values to two characters: 7 becomes "07", and 12 stays "12".
	 */
	private String timeStringBulider(int time) {
		String tt = time < 10 ? "0"+String.valueOf(time) : String.valueOf(time);
		return tt;
	}
	
	/**
	 * An anonymous post skips the login check and sends no caller. A non-anonymous post needs a
	 * config that is logged in.
	 */
	public void postText(String text, String name, Object tag, boolean uncheck, boolean anonymous) {
		mTag = tag;
		ReleaseTextRequest req = new ReleaseTextRequest();
		if (!anonymous) {
			ConfigInfo cfg = App.getInstance().getConfig();
			if (cfg == null || cfg.isNotLogin()) {
				notifyLogin();
				return;
			} else {
				req.setCaller(cfg.getCaller());
			}
		}
		
		// The default name is the formatted resource string followed by month, day, hour, minute
		// and second, each two digits. Time.month counts from zero, hence the +1. For 3 March at
		// 14:05:09 the suffix is "0303140509".
		if (name == null || "".equals(name.trim())) {
			Time t = new Time();
			t.setToNow();
			name = String.format(mContext.getString(R.string.mytextringname), mContext.getString(R.string.ring));
			name += timeStringBulider(t.month+1);
			name += timeStringBulider(t.monthDay);
			name += timeStringBulider(t.hour);
			name += timeStringBulider(t.minute);
			name += timeStringBulider(t.second);
		}
		
		req.setTextContent(text);
		req.setName(name);
		req.setUnCheck(uncheck);
		mReqHandler = HttpRequestInvoker.execute(req, this, req.getPostContent(), mContext);
		showWaitDialog();
		
	}
	
	public void setPostListener(OnPostScriptEventListener listener) {
		mListener = listener;
	}
	
	private void notifyLogin() {
		if (mListener != null) {
			mListener.onPostLogin(mTag);
		}
	}
	
	private void notifyRegBussness(int type) {
		if (mListener != null) {
			mListener.onPostRegBussness(type, mTag);
		}
	}
	
	private void notifyTipError(String error) {
		if (mListener != null) {
			mListener.onPostTipError(error, mTag);
		}
	}

	private void showWaitDialog() {
		mWaitDialog = new CustomProgressDialog(mContext);
		mWaitDialog.setOnCancelListener(this);
		mWaitDialog.setOnTimeoutListener(this);
		mWaitDialog.show();
	}
	
	private void dismissWaitDialog() {
		if (mWaitDialog != null) {
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}
	}
	
	/**
	 * Nulling the handler makes repeated calls, such as a timeout followed by a cancel, harmless
	 * no-ops.
	 */
	public void cancelRequest() {
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}
	
	@Override
	public void onTimeout(CustomProgressDialog dlg, int timeoutId) {
		cancelRequest();
		notifyTipError(mContext.getString(R.string.network_timeout));
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		cancelRequest();
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestTypeId) {
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				if (result != null) {
					dismissWaitDialog();
					if (result.requestSuccess()) {
						if (mListener != null) {
							mListener.onPostSuccess(result, mTag);
						}
					} else {
						// The return code picks the registration type passed to onPostRegBussness:
						// 7010 gives 1, 7011 gives 2, and 7019 gives 3. Any other code sends the
						// server's description as a tip error.
						String errcode = result.getReturnCode();
						int type = -1;
						if ("7019".equalsIgnoreCase(errcode)) {
							type = 3;
						} else if ("7011".equalsIgnoreCase(errcode)) {
							type = 2;
						} else if ("7010".equalsIgnoreCase(errcode)) {
							type = 1;
						}
						if (type != -1) {
							PostScriptHelper.this.notifyRegBussness(type);
						} else {
							PostScriptHelper.this.notifyTipError(result.getReturnDesc());
						}
					}
				}
			}
			
		}); 
	}

	@Override
	public void onHttpRequestError(int errorcode, int requestTypeId, String errorDesc) {
		// The network layer's errorDesc is not passed on; the listener always gets the retry-later
		// resource string.
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				dismissWaitDialog();
				PostScriptHelper.this.notifyTipError(mContext.getString(R.string.network_exception_retry_later));
			}
			
		});
	}

}
