/*
 * Shows a horizontal progress dialog for a file download run by DownloadService and listens for
 * the service's progress, completion and storage-failure broadcasts. The constructor registers the
 * receiver, start hands the URL and save path to the service, and each terminal broadcast or
 * confirmed cancel stops the service, unregisters the receiver and reports to the listener. The
 * stop step is guarded so it acts once, even though several paths, including the dialog's own
 * dismiss listener, call it.
 */
package com.iflytek.upgrade;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import com.iflytek.control.dialog.AskDialog;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.R;

public class DownloadDlg extends BroadcastReceiver implements
		MyProgressDialog.IDownloadDialogListener {

	private MyProgressDialog mDlg = null;
	private Context mContext = null;
	private DownloadDlgListener mListener = null;
	/**
	 * Guards stopDownloadSrv so the receiver is unregistered only once; a second unregister would
	 * throw.
	 */
	private boolean mHasStopped = false;
	private int mNeedUpdate;

	public interface DownloadDlgListener {
		public void onDownloadComplete();

		public void onDownloadCancel();

		public void onDownloadError(String errMsg);
	}

	public DownloadDlg(Context c, String title, String msg,int needUpdate) {
		mNeedUpdate = needUpdate;
		mContext = c;
		mDlg = new MyProgressDialog(c);
		mDlg.setTitle(title);
		mDlg.setMessage(msg);
		// The dialog can't be cancelled by the back key or an outside touch.
		mDlg.setCancelable(false);
		mDlg.setDownloadDialogListener(this);
		mDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		mDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				stopDownloadSrv();
				if (mListener != null)
					mListener.onDownloadCancel();
			}
		});

		// Any dismissal, including those done by the broadcast handlers, also stops the service.
		mDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				stopDownloadSrv();
			}
		});

		IntentFilter filter = new IntentFilter(
				"com.iflytek.somusic.updatedownloadprogress");
		filter.addAction("com.iflytek.somusicbeta.downloadcomplete");
		filter.addAction("com.iflytek.somusicbeta.downloadfailed");
		filter.addAction("sdcardError");
		filter.addAction("sdcardfull");

		c.registerReceiver(this, filter);
		mHasStopped = false;
	}

	public void start(String strUrl, String strSavePath, boolean bShowDlg) {
		if (bShowDlg) {
			mDlg.show();
		}
		// A null URL reports an error with a null message right away, without starting the
		// service.
		if (strUrl == null) {
			IFlytekLog.e("taglog", "软件更新的下载地址为空");
			stopDownloadSrv();
			if (mDlg != null) {
				mDlg.dismiss();
			}
			if (mListener != null)
				mListener.onDownloadError(null);
		} else {
			DownloadService.setUrlAndSavePath(strUrl, strSavePath);
			Intent i = new Intent(mContext, DownloadService.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).addFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startService(i);
		}
	}

	public void stopDownloadSrv() {
		if (!mHasStopped) {
			Intent i = new Intent(mContext, DownloadService.class);
			mContext.stopService(i);
			mContext.unregisterReceiver(this);
			mHasStopped = true;
		}
	}

	public void setListener(DownloadDlgListener l) {
		mListener = l;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action
				.equalsIgnoreCase("com.iflytek.somusic.updatedownloadprogress")) {
			// Progress defaults to 0 when the broadcast carries no such extra.
			int progress = intent.getIntExtra("progress", 0);
			mDlg.setProgress(progress);
		} else if (action
				.equalsIgnoreCase("com.iflytek.somusicbeta.downloadcomplete")) {
			stopDownloadSrv();

			// The dialog is closed and released only when a listener is set; without one the
			// service still stops but the dialog stays open.
			if (mListener != null) {
				if (mDlg != null) {
					mDlg.dismiss();
					mDlg = null;
				}
				mListener.onDownloadComplete();
			}

		} else if (action
				.equalsIgnoreCase("com.iflytek.somusicbeta.downloadfailed")) {
			stopDownloadSrv();

			if (mListener != null) {
				if (mDlg != null) {
					mDlg.dismiss();
					mDlg = null;
				}
				mListener.onDownloadError(null);
			}
		} else if (action.equalsIgnoreCase("sdcardError")) {
			stopDownloadSrv();

			if (mListener != null) {
				if (mDlg != null) {
					mDlg.dismiss();
					mDlg = null;
				}
				mListener.onDownloadError(null);
			}
		} else if (action.equalsIgnoreCase("sdcardfull")) {
			stopDownloadSrv();

			if (mListener != null) {
				if (mDlg != null) {
					mDlg.dismiss();
					mDlg = null;
				}
				// Only the storage-full case passes a message to the listener; the other failures
				// pass null.
				mListener.onDownloadError("存储空间不足，升级失败");
			}
		}
	}

	@Override
	public void onKeyBack() {
		AskDialog askDlg = new AskDialog(mContext,
				mContext.getString(R.string.app_name), "是否取消？");
		askDlg.setListener(new AskDialog.OnAskDialogClickListener() {

			@Override
			public void onAskDialogConfirm() {
				if (mDlg != null && mDlg.isShowing())
					mDlg.dismiss();

				stopDownloadSrv();
				if (mListener != null)
					mListener.onDownloadCancel();

			}

			@Override
			public void onAskDialogCancel() {
			}
		});

		askDlg.show();

	}
}
