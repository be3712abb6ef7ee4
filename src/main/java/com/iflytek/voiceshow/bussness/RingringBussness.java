/*
 * Gates ringtone downloads on permissions. It compares the download permission bits from the
 * config with the bits the user holds, which are built from ring status and DIY ring status. The
 * outcome is one of three: a login request, a request to register a business type from 1 to 3, or
 * going ahead. Going ahead with a url hands it to the download listener, or shows a confirm dialog
 * when no listener is set. Going ahead with a request sends it under a progress dialog, turns a
 * successful result into a url through the parser, and forwards that url to the download listener.
 */
package com.iflytek.voiceshow.bussness;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.BussnessPermission;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;
import com.iflytek.voiceshow.R;
import com.iflytek.voiceshow.helper.ClientVersion;

public class RingringBussness implements CustomProgressDialog.OnTimeoutListener, DialogInterface.OnCancelListener, HttpRequestListener {
	
	public interface OnRingringBussnessListener {
		
		public void onDownloadLogin();
		
		public void onNeedRegRingtone(int type);
		
		public void onDownloadTipError(String errdesc);
		
	}
	
	public interface OnDownloadRingringListener {
		
		public void onDownloadRingring(String url);
		
	}
	
	public interface OnParseUrlFromResult {
		
		public String parseUrlFromResult(BaseResult result);
		
	}
	
	private OnRingringBussnessListener mListener = null;
	private OnDownloadRingringListener mOnDownloadListener = null;
	private CustomProgressDialog mWaitDialog = null;
	private Context mContext = null;
	private OnParseUrlFromResult mUrlParser = null;
	private BaseRequestHandler mReqHandler = null;
	/**
	 * Created with the instance, so the posted Runnables run on the constructing thread's looper.
	 */
	private Handler mUIHandler = new Handler();
	
	public void setListener(OnRingringBussnessListener listener) {
		mListener = listener;
	}
	
	public void setOnDownloadListener(OnDownloadRingringListener listener) {
		mOnDownloadListener = listener;
	}
	
	public void setUrlParser(OnParseUrlFromResult parser) {
		this.mUrlParser = parser;
	}

	protected void notifyNeedLogin() {
		if (mListener != null) {
			mListener.onDownloadLogin();
		}
	}

	protected void notifyNeedRegRingtone(int needType) {
		if (mListener != null) {
			mListener.onNeedRegRingtone(needType);
		}
	}
	
	protected void notifyTipError(String desc) {
		if (mListener != null) {
			mListener.onDownloadTipError(desc);
		}
	}
	
	/**
	 * A null config or a negative download permission only logs in debug builds, and no listener
	 * is told.
	 */
	public void download(Context ctx, final String url) {
		mContext = ctx;
		ConfigInfo cfg = App.getInstance().getConfig();
		if (cfg != null) {
			BussnessPermission bprm = cfg.getBussnessPermission();
			int dlbp = bprm.getDownloadRingingPermission();
			if (dlbp < 0) {
				if (ClientVersion.getInstance().isDebug()) {
					IFlytekLog.e("fgtian", "RingringBussness: Config没有获取到权限");
				}
			} else {
				// A permission of 0 needs no check, so the download proceeds at once.
				if (dlbp != 0) {
					// Forces the lowest bit on before comparing, so a configured value of 2 is
					// compared as 3.
					dlbp |= 1;
					int hlbp = BussnessPermission.buildPermission(cfg.getRingStatus(), cfg.getDiyRingStatus());
					// A negative value from buildPermission asks the listener to log in.
					if (hlbp < 0) {
						notifyNeedLogin();
					} else {
						if (dlbp != hlbp) {
							// When the required bits pass the both-permission check, the type is
							// chosen from the user's bits. Type 1 is used when the user's bits
							// pass the DIY check, type 2 when they pass the ringtone check, and
							// type 3 otherwise.
							if (BussnessPermission.checkBothPermission(dlbp)) {
								if (BussnessPermission.checkDiyRingPermission(hlbp)) {
									notifyNeedRegRingtone(1);
								} else if (BussnessPermission.checkRingtonePermission(hlbp)) {
									notifyNeedRegRingtone(2);
								} else {
									notifyNeedRegRingtone(3);
								}
							} else if (BussnessPermission.checkDiyRingPermission(dlbp) && !BussnessPermission.checkBothPermission(hlbp)) {
								notifyNeedRegRingtone(2);
							} else if (BussnessPermission.checkRingtonePermission(dlbp) && !BussnessPermission.checkRingtonePermission(hlbp)) {
								notifyNeedRegRingtone(1);
							} else {
								askDownload(ctx, url);
							}
						} else {
							askDownload(ctx, url);
						}
					}
				} else {
					askDownload(ctx, url);
				}
			}
		} else {
			if (ClientVersion.getInstance().isDebug()) {
				IFlytekLog.e("fgtian", "RingringBussness: Config is null");
			}
		}
	}
	
	/**
	 * With a download listener set, the url is handed over directly and no dialog is shown.
	 */
	protected void askDownload(Context ctx, final String url) {
		if (mOnDownloadListener == null) {
			CustomAskDialog dlg = new CustomAskDialog(ctx, null);
			dlg.setListner(new CustomAskDialog.OnCustomAskDialogListener() {

				@Override
				public void onAskDlgConfirm() {
					doDownload(url);
				}

				@Override
				public void onAskDlgCancel() {
					//什么都不做
				}
				
			});
			dlg.show();
		} else {
			mOnDownloadListener.onDownloadRingring(url);
		}
	}
	
	protected void doDownload(String url) {
		if (mOnDownloadListener != null) {
			mOnDownloadListener.onDownloadRingring(url);
		}
	}
	
	/**
	 * Applies the same permission gate as the url overload. Without a url parser nothing happens
	 * at all, because the parser is needed to read the url from the result.
	 */
	public void download(Context ctx, final BaseRequest req) {
		mContext = ctx;
		if (mUrlParser != null) {
			ConfigInfo cfg = App.getInstance().getConfig();
			if (cfg != null) {
				BussnessPermission bprm = cfg.getBussnessPermission();
				int dlbp = bprm.getDownloadRingingPermission();
				if (dlbp < 0) {
					if (ClientVersion.getInstance().isDebug()) {
						IFlytekLog.e("fgtian", "RingringBussness: Config没有获取到权限");
					}
				} else {
					if (dlbp != 0) {
						dlbp |= 1;
						int hlbp = BussnessPermission.buildPermission(cfg.getRingStatus(), cfg.getDiyRingStatus());
						if (hlbp < 0) {
							notifyNeedLogin();
						} else {
							if (dlbp != hlbp) {
								if (BussnessPermission.checkBothPermission(dlbp)) {
									if (BussnessPermission.checkDiyRingPermission(hlbp)) {
										notifyNeedRegRingtone(1);
									} else if (BussnessPermission.checkRingtonePermission(hlbp)) {
										notifyNeedRegRingtone(2);
									} else {
										notifyNeedRegRingtone(3);
									}
								} else if (BussnessPermission.checkDiyRingPermission(dlbp) && !BussnessPermission.checkBothPermission(hlbp)) {
									notifyNeedRegRingtone(2);
								} else if (BussnessPermission.checkRingtonePermission(dlbp) && !BussnessPermission.checkRingtonePermission(hlbp)) {
									notifyNeedRegRingtone(1);
								} else {
									requestDownloadUrl(ctx, req);
								}
							} else {
								requestDownloadUrl(ctx, req);
							}
						}
					} else {
						requestDownloadUrl(ctx, req);
					}
				}
			} else {
				if (ClientVersion.getInstance().isDebug()) {
					IFlytekLog.e("fgtian", "RingringBussness: Config is null");
				}
			}
		}
	}

	private void requestDownloadUrl(Context context, BaseRequest req) {
		// The dialog is shown first, and its timeout and cancel callbacks use mReqHandler to abort
		// the request.
		showWaitDialog(context);
		mReqHandler = HttpRequestInvoker.execute(req, this, req.getPostContent(), context);
	}

	protected void showWaitDialog(Context ctx) {
		mWaitDialog = new CustomProgressDialog(ctx);
		mWaitDialog.setOnTimeoutListener(this);
		mWaitDialog.setCancelable(true);
		mWaitDialog.setOnCancelListener(this);
		mWaitDialog.show();
	}
	
	protected void dismissWaitDialog() {
		// Dismisses and clears the reference only while the dialog is showing. An already-hidden
		// dialog keeps its reference.
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}
	}
	
	@Override
	public void onTimeout(CustomProgressDialog dlg, int timeoutId) {
		// Clearing the handler makes a later onCancel do nothing.
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
		notifyTipError(mContext.getString(R.string.network_timeout));
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestTypeId) {
		// The dialog is dismissed on the callback's own thread, before any work is posted to
		// mUIHandler.
		dismissWaitDialog();
		if (result != null) {
			// Failure codes map to the same registration types as the permission gate: 7010 gives
			// 1, 7011 gives 2, and 7019 gives 3. Any other code passes the server's description as
			// a tip error. A result that is neither failed nor successful triggers no callback.
			if (result.requestFailed()) {
				mUIHandler.post(new Runnable() {

					@Override
					public void run() {
				String retCode = result.getReturnCode();
				if ("7010".equalsIgnoreCase(retCode)) {
					notifyNeedRegRingtone(1);
				} else if ("7011".equalsIgnoreCase(retCode)) {
					notifyNeedRegRingtone(2);
				} else if ("7019".equalsIgnoreCase(retCode)){
					notifyNeedRegRingtone(3);
				} else {
					notifyTipError(result.getReturnDesc());	
				}
					}
					
				});
			} else if (result.requestSuccess()) {
				mUIHandler.post(new Runnable() {

					@Override
					public void run() {
						// The parsed url goes through doDownload, so it only reaches a listener
						// set with setOnDownloadListener.
						String url = mUrlParser.parseUrlFromResult(result);
						doDownload(url);
					}
					
				});
			}
		}
	}

	@Override
	public void onHttpRequestError(int errorcode, int requestTypeId, String errorDesc) {
		dismissWaitDialog();
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				notifyTipError(mContext.getString(R.string.network_exception_retry_later));
			}
			
		});
	}

}
