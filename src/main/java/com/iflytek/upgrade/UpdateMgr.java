/*
 * Checks the server for a newer version and walks the user through the upgrade. requestVersion
 * sends the check and shows a wait dialog; the reply is handled on the UI thread and passed to
 * update, which either toasts the server's message (needUpdate "0") or builds a confirm dialog.
 * Confirming checks the storage card, downloads the APK to mApkPath through DownloadDlg and then
 * opens the installer. Failure, cancel and install are reported through getEvent: a listener set
 * with setOnUpdateEvent, or by default a no-op handler for needUpdate 1 and a process-killing one
 * for 2.
 */
package com.iflytek.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.update.CheckVersionRequest;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.R;

import java.io.File;

/**
 * 作用：用来更新对外封装接口
 */
public class UpdateMgr implements HttpRequestListener,
		DialogInterface.OnCancelListener, CustomProgressDialog.OnTimeoutListener {
	
	/**
	 * 强制更新，网络被禁用等导致EVENT事件
	 */
	public static class OnUpdateEvent{
		/**
		 * 下载失败
		 */
		public void onDownloadFailEvent(){
			// Base handlers do nothing, so the advice variant, which overrides none, lets the app
			// carry on after any outcome.
			return;
		}
		
		/**
		 * 取消更新，包括按下取消后的点击返回
		 */
		public void onCancelUpdate(){
			return ;
		}

		/**
		 * 安装
		 */
		public void onInstallApk(){
			return ;
		}

	}
	
	/**
	 * 通知更新 
	 *
	 */
	public class onAdviceUpdateEvent extends OnUpdateEvent{
	}
	
	/**
	 * 强制更新交互体验
	 *
	 */
	public class onForceUpdateEvent extends OnUpdateEvent{
		/**
		 * For a forced update each outcome ends the process: a failed download kills it directly,
		 * a cancel or a started install goes through exit.
		 */
		@Override
		public void onDownloadFailEvent() {
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		@Override
		public void onCancelUpdate() {
			exit();
		}

		@Override
		public void onInstallApk() {
			exit();
		}
	}
	
	private Context mContext		= null;
	/**
	 * Replaced in the constructor by generateApkPath.
	 */
	private String mApkPath			= "/sdcard/RingDiy.apk";
	private CheckVersionResult mUpdateInfo	= null;
	private OnUpdateEvent mUpdateListener	= null;
	private CustomProgressDialog mWaitDlg= null;
	private BaseRequestHandler mRequestHandler = null;
	/**
	 * Stored by update and passed on to DownloadDlg.start.
	 */
	private boolean mShowDownloadDlg;

	private AskDialog mAskDlg = null;
	private boolean mIsToShow = true;//是否弹出升级窗口true弹出，false不弹出
	private boolean mHasShow = false;//是否已经弹出升级对话框
	
	public UpdateMgr(Context context, String appName, String mobileCompany){
		mContext = context;
		generateApkPath(appName, mobileCompany);
	}
	
	/**
	 * 函数介绍：请求版本信息
	 * 输入参数：无
	 * 返回值  ：无
	 */
	public void requestVersion(){
		
		try {
			CheckVersionRequest request = new CheckVersionRequest();
			request.setDownFrom(mContext.getString(R.string.downfrom));
			// 30: 版本检查请求
			request.setRequestTypeId(RequestTypeId.QUERY_UPDATE_REQUEST_ID);
			String requestStr = request.getPostContent();
			mRequestHandler = HttpRequestInvoker.execute(request, this, requestStr,mContext);
			// The wait dialog appears only when a request handle came back; any exception while
			// building or sending dismisses it and shows a network toast instead.
			if(mRequestHandler!=null){
				showWaitDlg();
			}
		} catch (Exception e) {
			IFlytekLog.e("UpgradeDebug", "requestVersion failed: " + e.toString());
			dismissWaitDlg();
			Toast.makeText(mContext, mContext.getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 函数介绍：生成个性化apk路径名称
	 * 输入参数：String mobileCompany
	 * 返回值  ：无
	 */
	private void generateApkPath(String appName, String mobileCompany){
		// Example: appName "App" and mobileCompany "X" give "/sdcard/AppX.apk".
		mApkPath = "/sdcard/"+appName+ mobileCompany+".apk";
	}
	/**
	 * 函数介绍：显示请求等待对话框
	 * 输入参数：
	 * 返回值  ：无
	 */
	private void showWaitDlg(){
		mWaitDlg = new CustomProgressDialog(mContext);
		// Registering this object makes a user cancel or a timeout of the dialog abort the pending
		// request.
		mWaitDlg.setOnCancelListener(this);
		mWaitDlg.setOnTimeoutListener(this);
		mWaitDlg.show();
	}
	
	/**
	 * 函数介绍：关闭请求等待对话框
	 * 输入参数：
	 * 返回值  ：无
	 */
	private void dismissWaitDlg(){
		if(mWaitDlg!=null){
			mWaitDlg.dismiss();
			mWaitDlg = null;
		}
	}
	
	/**
	 * 函数介绍：检查更新
	 * 输入参数：CheckVersionResult 版本更新信息，boolean 是否显示下载对话框
	 * 返回值  ：无
	 */
	public void update(CheckVersionResult info,boolean showDownloadDlg){
		if(info == null)
			return;
		// A needUpdate of "0" means no upgrade: the server's text is toasted and the stored state
		// is left unchanged.
		if("0".equalsIgnoreCase(info.getNeedUpdate()))
		{
			Toast.makeText(mContext, info.getUpdateInfo(), Toast.LENGTH_SHORT).show();
		}else
		{
			mUpdateInfo = info;
			mShowDownloadDlg = showDownloadDlg;
			// Reset per call so showUpdateAskDlg can show the new dialog once.
			mHasShow = false;
			mAskDlg = new AskDialog(mContext, "升级", info.getUpdateInfo());
			mAskDlg.setListener(new AskDialog.OnAskDialogClickListener(){
				@Override
				public void onAskDialogConfirm() {
					//检测sd卡是否存在，存在即下载，否则提示
					startDownload();
				}

				@Override
				public void onAskDialogCancel() {
					getEvent().onCancelUpdate();
				}
			});
			// Shown automatically only once and only from an Activity; with mIsToShow cleared,
			// later dialogs wait for showUpdateAskDlg.
			if(mIsToShow && mContext instanceof Activity){
				IFlytekLog.e("UpgradeDebug", "显示升级窗口");
				mAskDlg.show();
				mHasShow = true;
				mIsToShow = false;
			}
			else
			{
				switch(Integer.valueOf(mUpdateInfo.getNeedUpdate().trim())){
					case 1:
						break;
				}
			}
		}
	}
	
	/**
	 * Only a fully mounted card counts; read-only or removed storage returns false.
	 */
	private boolean checkSdState() {
		boolean result = false;
		// 先检测SD卡状态
		String sdState = Environment.getExternalStorageState();
		// 确定SD卡已挂载
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {
			result = true;
		}else
		{
			result = false;
		}
		return result;
	}
	
	/**
	 * 函数介绍：创建下载并显示更新过度框
	 * 输入参数：无
	 * 返回值  ：无
	 */
	private void startDownload(){
		if(checkSdState())
		{
			// The needUpdate value is passed to the dialog as an integer, so it must parse as a
			// number.
			DownloadDlg dlg = new DownloadDlg(mContext,mContext.getString(R.string.app_name),
					mContext.getString(R.string.downloading_apk), Integer.valueOf(mUpdateInfo.getNeedUpdate().trim()));
			dlg.setListener(new DownloadDlg.DownloadDlgListener() {

				@Override
				public void onDownloadError(String error) {
					// A null or empty error falls back to a fixed message before the failure event
					// fires.
					if(error!=null&&!"".equalsIgnoreCase(error))
					{
						Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
					}else
					{
						Toast.makeText(mContext, "升级失败，请稍后再试！", Toast.LENGTH_SHORT).show();
					}
					getEvent().onDownloadFailEvent();
				}

				@Override
				public void onDownloadComplete() {
					// The installer is launched before onInstallApk, so the forced handler kills
					// the process only after the install screen was requested.
					installApk(mApkPath);
					getEvent().onInstallApk();
				}

				@Override
				public void onDownloadCancel() {
					getEvent().onCancelUpdate();
				}
				
			});
			dlg.start(mUpdateInfo.getDownloadUrl(), mApkPath,mShowDownloadDlg);
		}else
		{
			Toast.makeText(mContext, "SD卡不存在", Toast.LENGTH_LONG).show();
			getEvent().onDownloadFailEvent();
		}
	}
	
	/**
	 * 函数介绍：安装apk文件
	 * 输入参数：String apkPath apk文件路径
	 * 返回值  ：无
	 */
	private void installApk(String apkPath){
		// The file comes from the mApkPath field, the same path DownloadDlg was given.
		File file = new File(mApkPath);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
	
	/**
	 * 函数介绍：设置升级事件监听器
	 * 输入参数：OnUpdateEvent listener 升级监听
	 * 返回值  ：无
	 */
	public void setOnUpdateEvent(OnUpdateEvent listener){
		mUpdateListener = listener;
	}
	
	/**
	 * 函数介绍：获取升级监听事件
	 * 输入参数：无
	 * 返回值  ：OnUpdateEvent 升级监听
	 */
	private OnUpdateEvent getEvent(){
		OnUpdateEvent event = null;
		// A listener set by the caller always wins; otherwise needUpdate 1 gives the advice
		// handler, 2 the forced handler and any other value null.
		if(mUpdateListener!=null)
			event = mUpdateListener;
		else{
			switch(Integer.valueOf(mUpdateInfo.getNeedUpdate().trim())){
			case 1:
				event = new onAdviceUpdateEvent();
				
				break;
			case 2:
				event = new onForceUpdateEvent();
				break;
			default:
				event = null;
				break;
			}
		}

		return event;
	}
	
	/**
	 * Dialogs and toasts are posted to the UI thread through the Activity, so mContext must be an
	 * Activity here.
	 */
	@Override
	public void onHttpRequestCompleted(final BaseResult result,
			final int requestTypeId) {
		((Activity)mContext).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				dismissWaitDlg();
				if(requestTypeId == RequestTypeId.QUERY_UPDATE_REQUEST_ID)
				{
					boolean isSucc = result.requestSuccess();
					if(isSucc)
					{
						CheckVersionResult versionResult = (CheckVersionResult)result;
						// Replies to requestVersion pass false for showDownloadDlg.
						update(versionResult, false);
					}
					else{
						Toast.makeText(mContext,result.getReturnDesc(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int errorCode,final int requestTypeId, String exception) {
		((Activity)mContext).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				dismissWaitDlg();
				if(requestTypeId == RequestTypeId.QUERY_UPDATE_REQUEST_ID)
					Toast.makeText(mContext, mContext.getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
			}
		});

		
	}

	/**
	 * 函数介绍：数据请求Cancel事件
	 * 输入参数：DialogInterface dialog
	 * 返回值  ：无
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the wait dialog cancels the outstanding version request.
		if(mRequestHandler!=null)
		{
			mRequestHandler.cancel();
		}
	}

	/**
	 * 函数介绍：强制退出，杀死进程
	 * 输入参数：
	 * 返回值  ：无
	 */
	private void exit(){
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, int id) {
		if(mRequestHandler!=null)
		{
			mRequestHandler.cancel();
			// Dropping the handle keeps a later dialog cancel from cancelling it a second time.
			mRequestHandler = null;
		}
		Toast.makeText(mContext, mContext.getString(R.string.network_timeout), Toast.LENGTH_SHORT).show();
	}
	
	public void dismissAskDlg(){
		if(mAskDlg != null){
			// Nulling the dialog makes showUpdateAskDlg do nothing until update builds a new one.
			mAskDlg.dismiss();
			mAskDlg = null;
		}
	}
	
	/**
	 * @param isToShow the mIsToShow to set
	 */
	public void setToShowAskDlg(boolean isToShow) {
		this.mIsToShow = isToShow;
	}
	/**
	 * 显示更新对话框
	 */
	public void showUpdateAskDlg(){
		// Shows the dialog at most once per update call, and only after update has built one.
		if(!mHasShow && mAskDlg != null){
			mAskDlg.show();
			mHasShow = true;
		}
	}

	/**
	 * 是否已经弹出升级对话框
	 * @return the mHasShow
	 */
	public boolean isShowUpdateDlg() {
		return mHasShow;
	}
}
