/*
 * Opens ring and DIY ring services for a caller and saves rings over HTTP, showing a wait dialog
 * while a request runs and reporting each outcome to OnDiyRingtoneBussnessListener. open asks for
 * confirmation when config requires it, and then doOpen sends an OpenRingRequest. saveRecordRing
 * compares permissions from config and either hands the file path to the listener or asks for
 * login or registration. saveDiyRing sends the save request, and for an order ring it first
 * fetches the system time. Every reply comes back to onHttpRequestCompleted, which sends the save
 * after the time reply and maps failure codes to listener calls. mContext, mRequest, mReqHandler
 * and mWaitDialog are shared, and each new request overwrites them.
 */
package com.iflytek.voiceshow.bussness;

import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.protocol.BaseOrderRingRequest;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.gettime.GetSysTimeRequest;
import com.iflytek.http.protocol.gettime.GetSysTimeResult;
import com.iflytek.http.protocol.loadconfig.BussnessPermission;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingRequest;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;
import com.iflytek.voiceshow.R;
import com.iflytek.voiceshow.helper.ClientVersion;

/**
 * Handles the progress-dialog timeout, the dialog cancel and the HTTP callbacks itself, so every
 * request and wait dialog it starts reports back to this one object.
 */
public class DiyRingtoneBussness implements CustomProgressDialog.OnTimeoutListener, DialogInterface.OnCancelListener, HttpRequestListener{


	public static final String TAG = "bussness";

	/**
	 * onStartUpload receives the file path, onNeedRegRingtoneUser receives type 1, 2 or 3 with an
	 * optional server tip, and onDiyTipError receives a localized message.
	 */
	public static interface OnDiyRingtoneBussnessListener{
		void onStartUpload(String leftInfo);
		void onDiyNeedLogin(String type);
		void onNeedRegRingtoneUser(int type, String tip);
		void onDiyRingtoneSuccess(int reqId, BaseRequest request, BaseResult result);
		void onDiyTipError(String err);
	}

	// 等待系统开通接口
	public static interface OnOpenDiyRingBLIWaitListener{
		public void onOpenDiyRingBLIWait(int requestTypeId, BaseRequest request,
										 BaseResult result);
	}

	/**
	 * Used only when a request fails with OPEN_DIY_WAIT; when it is unset, that code falls through
	 * to the generic failure branch.
	 */
	private OnOpenDiyRingBLIWaitListener mOpenDiyWaitListener;

	private OnDiyRingtoneBussnessListener mListener;

	public void setListener(OnDiyRingtoneBussnessListener listener){
		mListener = listener;
	}

	public void setOnOpenWaitListener(OnOpenDiyRingBLIWaitListener l) {
		mOpenDiyWaitListener = l;
	}

	/**
	 * Set by doOpen, saveRecordRing and saveDiyRing; onHttpRequestError, onTimeout and the failure
	 * branch read strings from it, so one of those must run before a reply arrives.
	 */
	private Context mContext;

	public Context getContext(){
		return mContext;
	}

	/**
	 * mReqHandler is the request in flight, which onCancel cancels; mRequest is the save request
	 * kept between the system-time call and the save call.
	 */
	private BaseRequestHandler mReqHandler = null;
	private BaseOrderRingRequest mRequest = null;

	private CustomProgressDialog mWaitDialog;

	/**
	 * Returns without doing anything for a blank caller or when no config is loaded. With
	 * confirmation required, only type 2 or 3 builds a dialog, and doOpen runs on confirm. Without
	 * confirmation, any type goes straight to doOpen.
	 */
	public void open(Context c, String caller, String randomCode, int type){

		ConfigInfo config = App.getInstance().getConfig();
		if(caller == null || "".equals(caller.trim())){
			return;
		}
		if (config == null) {
			return;
		}

		// These final copies let the confirm callback below pass the same arguments to doOpen
		// later.
		final Context context = c;
		final String phoneNumber = caller;
		final String fRandom = randomCode;
		final int fType = type;

		if (config.isNeedRingConfirm()) { // 需要用户确认后再开通

			String bussinessName = context.getString(R.string.business_name);
			String ringName = context.getString(R.string.ring);
			String message = null;
			String title = null;

			if (type == 3) { // 彩铃+个性振铃

				title = String.format(
						context.getString(R.string.confirm_open_both_ring_title),
						ringName, bussinessName);
				message = String.format(context
								.getString(R.string.ask_confirm_open_both_ring_message),
						ringName, bussinessName);

			} else if (type == 2) { // 个性振铃
				title = String.format(context.getString(R.string.confirm_opendiyring_title), context.getString(R.string.business_name));
				message = String.format(context.getString(R.string.ask_confirm_opendiyring_message), context.getString(R.string.business_name));
			} else { // 其他类型不处理
				return;
			}
			mConfirmDialog = new AskDialog(context, title, message);

			mConfirmDialog.setListener(new AskDialog.OnAskDialogClickListener() {

				@Override
				public void onAskDialogConfirm() {
					doOpen(context, phoneNumber, fRandom, fType);
				}

				@Override
				public void onAskDialogCancel() {

				}
			});

			mConfirmDialog.show();

		} else {
			doOpen(context, phoneNumber, fRandom, fType);
		}

	}

	private void doOpen(Context c, String caller, String randomCode, int type) {
		mContext = c;

		OpenRingRequest request = new OpenRingRequest();
		request.setCaller(caller);
		request.setRandomCode(randomCode);
		request.setRegisterType(type);

		// The wait dialog cannot be cancelled, so this request ends only through a reply, an error
		// or the dialog's timeout.
		showWaitDialog(c, false, 0);

		mReqHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), c);
	}

	// 保存录音制作的彩铃
	public void saveRecordRing(Context c, String filePath){
		// A negative configured permission only logs and zero uploads at once. Any other value is
		// compared with the user's real status, and a mismatch may ask for login or registration
		// instead of uploading.
		mContext = c;

		ConfigInfo config = App.getInstance().getConfig();
		if(config != null){
			BussnessPermission permission = config.getBussnessPermission();
			int dp = permission.getSaveRingPermission();
			if (dp < 0) {
				if(ClientVersion.getInstance().isDebug()){
					IFlytekLog.e("devlog", "RingringBussness: Config没有获取到权限");
				}
			} else {

				if (dp == 0) {
					doUpload(c, filePath);

				} else {
					// Forces the low bit on before the comparison; for example, a configured 2
					// becomes 3, and 3 stays 3.
					dp |= 1;

					// A negative combined status counts as not logged in, so the login type is
					// passed to the listener and no permission check follows.
					int realP = BussnessPermission.buildPermission(config.getRingStatus(), config.getDiyRingStatus());

					if (realP < 0) {
						// 没有登录
						String loginType = config.getLoginType();
						notifyOnDiyNeedLogin(loginType);

					} else {
						// Equal values go straight to upload. Otherwise the branches below choose
						// type 1, 2 or 3, the same types that onHttpRequestCompleted pairs with
						// NEED_REG_RING, NEED_REG_DIY_RING and NEED_REG_BOTH.
						if (dp != realP) {

							if (BussnessPermission.checkBothPermission(dp)) { // 需要两者权限
								// 判断真实情况
								if (BussnessPermission.checkDiyRingPermission(realP)) {
									notifyOnNeedRegRingtoneUser(1, null);

								} else if (BussnessPermission.checkRingtonePermission(realP)) {
									notifyOnNeedRegRingtoneUser(2, null);

								} else { // 都没开通
									String tip = String.format(mContext.getString(R.string.need_open_xx_bussness),
											mContext.getString(R.string.business_name), mContext.getString(R.string.ring));
									notifyOnNeedRegRingtoneUser(3, tip);
								}
							} else if (BussnessPermission.checkDiyRingPermission(dp)
									&& !BussnessPermission.checkBothPermission(realP)) {
								notifyOnNeedRegRingtoneUser(2, null);

							} else if (BussnessPermission.checkRingtonePermission(dp)
									&& !BussnessPermission.checkRingtonePermission(realP)) {
								notifyOnNeedRegRingtoneUser(1, null);

							} else {
								// Mismatches that match none of the checks above still upload.
								doUpload(c, filePath);
							}

						} else {
							doUpload(c, filePath);
						}

					}
				}

			}

		} else {
			if(ClientVersion.getInstance().isDebug()){
				IFlytekLog.e("devlog", "RingringBussness: Config is null");
			}
		}
	}

	/**
	 * 请求系统时间接口
	 * @param c
	 */
	protected void requestSysTime(Context c){
		// The reply comes back to onHttpRequestCompleted as type 78, which then sends the stored
		// mRequest using mContext, so both must already be set.
		GetSysTimeRequest req = new GetSysTimeRequest();
		mReqHandler = HttpRequestInvoker.execute(req, this, req.getPostContent(), c);
	}

	/**
	 * 通知开始上传
	 * @param c
	 * @param filePath
	 */
	protected void doUpload(Context c, String filePath){
		// Uploads nothing itself: it only hands the path to onStartUpload, and nothing happens
		// when no listener is set.
		if(mListener != null){
			String leftInfo = filePath;
			mListener.onStartUpload(leftInfo);
		}
	}

	private AskDialog mConfirmDialog = null;

	public DiyRingtoneBussness(){

	}

	public BaseOrderRingRequest getRingRequest() {
		return mRequest;
	}

	/**
	 * 保存彩铃
	 * @param c
	 * @param ringReq
	 * @return 0 已处理，-1 没有配置
	 */
	public int saveDiyRing(Context c, BaseOrderRingRequest ringReq){

		// Returns 0 when the call is handled, either by asking for login on a blank caller or by
		// sending a request, and returns -1 only when config is null.
		mContext = c;

		int error = -1;
		ConfigInfo config = App.getInstance().getConfig();
		if(config != null){
			String caller = config.getCaller();
			if(caller == null || caller.trim().length()<=0){
				String loginType = config.getLoginType();
				notifyOnDiyNeedLogin(loginType);
				error = 0;
			}else{
				// The dialog can be cancelled and uses twice the default timeout, because an order
				// ring needs two requests in a row: the system time, then the save.
				showWaitDialog(c, true, CustomProgressDialog.getDefaultTimeout()*2);
				mRequest = ringReq;

				// For an order ring, mRequest is sent only after the system time arrives and has
				// been stamped into it.
				if (ringReq.isOrderRing()) {
					IFlytekLog.e(TAG, "请求系统时间接口");
					requestSysTime(c);
				} else {
					mReqHandler = HttpRequestInvoker.execute(ringReq, this, ringReq.getPostContent(), c);
				}
				error = 0;
			}

		} else {
			if(ClientVersion.getInstance().isDebug()){
				IFlytekLog.e("devlog", "config为null");
			}
		}

		return error;
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result,
									   int requestTypeId) {

		// 78: 获取系统时间请求
		if (78 != requestTypeId) {
			// The dialog stays up after the system-time reply because the save request that
			// follows still needs it; all other types close it here.
			dismissWaitDialog();
		}

		// A null result gets no listener call.
		if(result != null){

			if(result.requestSuccess()){
				// Type 48 reports success with a null request; any other type except 78 reports it
				// with the stored mRequest.
				if (48 == requestTypeId) {
					notifyOnDiyRingtoneSuccess(requestTypeId, null, result);
				} else if (78 == requestTypeId) {
					IFlytekLog.e(TAG, "请求系统时间接口成功");
					GetSysTimeResult gr = (GetSysTimeResult) result;
					// mRequest was stored by saveDiyRing before requestSysTime ran, and it is sent
					// only after the server time has been written into it.
					mRequest.setTime(gr.getSysTime());

					// 请求保存彩铃接口
					IFlytekLog.e(TAG, "请求保存彩铃接口");
					mReqHandler = HttpRequestInvoker.execute(mRequest, this, mRequest.getPostContent(), mContext);
				} else {
					notifyOnDiyRingtoneSuccess(requestTypeId, mRequest, result);
				}


			}else{
				// Return codes are compared with Const ignoring case; the three registration codes
				// map to types 1, 2 and 3, with the server's description as the tip.
				String errorcode = result.getReturnCode();

				// 没有开通彩铃
				String tip = result.getReturnDesc();
				if(Const.NEED_REG_RING.equalsIgnoreCase(errorcode)){
					notifyOnNeedRegRingtoneUser(1, tip);
				}else if(Const.NEED_REG_DIY_RING.equalsIgnoreCase(errorcode)){
					notifyOnNeedRegRingtoneUser(2, tip);
				}else if(Const.NEED_REG_BOTH.equalsIgnoreCase(errorcode)){
					notifyOnNeedRegRingtoneUser(3, tip);
				}else if(mOpenDiyWaitListener != null && Const.OPEN_DIY_WAIT.equalsIgnoreCase(errorcode)) {
					mOpenDiyWaitListener.onOpenDiyRingBLIWait(requestTypeId, mRequest, result);
				}else{

					// Unmatched codes report an error only for type 48; any other type fails
					// without a listener call.
					if(48 == requestTypeId){
						notifyOnDiyTipError(mContext.getString(R.string.open_diyring_failed));
					}
				}

			}

		}

	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId,
								   String errDesc) {
		// Any transport error closes the dialog and reports the same network message, whatever the
		// request type.
		dismissWaitDialog();
		notifyOnDiyTipError(mContext.getString(R.string.network_exception_retry_later));
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Clearing the handler after cancelling means a second call does nothing; both the
		// dialog's cancel and onTimeout come through here.
		if(mReqHandler != null){
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}

	protected void notifyOnDiyRingtoneSuccess(int reqId, BaseRequest request, BaseResult result){
		if(mListener != null){
			mListener.onDiyRingtoneSuccess(reqId, request, result);
		}
	}
	protected void notifyOnDiyNeedLogin(String loginType){
		if(mListener != null){
			mListener.onDiyNeedLogin(loginType);
		}
	}

	protected void notifyOnNeedRegRingtoneUser(int type, String tip){
		if(mListener != null){
			mListener.onNeedRegRingtoneUser(type, tip);
		}
	}

	protected void notifyOnDiyTipError(String err){
		if(mListener != null){
			mListener.onDiyTipError(err);
		}
	}


	protected void showWaitDialog(Context c, boolean canBeCansel, int timeout){
		// Each call builds a new dialog in mWaitDialog, and only a cancellable one gets this
		// object as its cancel listener, which cancels the request.
		mWaitDialog = new CustomProgressDialog(c, timeout);
		mWaitDialog.setOnTimeoutListener(this);
		mWaitDialog.setCancelable(canBeCansel);
		if(canBeCansel){
			mWaitDialog.setOnCancelListener(this);
		}
		mWaitDialog.show();
	}

	protected void dismissWaitDialog(){
		// mWaitDialog is cleared only when the dialog is showing; a hidden one stays referenced
		// until the next showWaitDialog replaces it.
		if(mWaitDialog != null && mWaitDialog.isShowing()){
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, int message_id) {
		// Cancels the pending request through onCancel, then closes the dialog and reports a
		// timeout message.
		onCancel(mWaitDialog);
		dismissWaitDialog();
		notifyOnDiyTipError(getContext().getString(R.string.network_timeout));
	}

}
