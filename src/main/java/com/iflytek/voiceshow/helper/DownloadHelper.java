/*
 * Runs one web music download on a background thread and drives its dialogs. start builds a
 * WebMusicDownload for the item, registers this object as its listener, shows a cancelable wait
 * dialog and launches the thread. Each download callback is posted through mUIHandler:
 * onProgressMax swaps the wait dialog for a progress dialog, onProgress updates it,
 * onDownloadCompleted hands the item to the registered command, and the error callbacks close the
 * dialogs. Cancelling either dialog stops the download, interrupts the thread and removes an
 * unfinished file. mItem marks the active download, and the completion, error and cancel paths all
 * set it to null.
 */
package com.iflytek.voiceshow.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.DownloadProgressDialog;
import com.iflytek.http.WebMusicDownload;
import com.iflytek.http.WebMusicItem;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.R;

import java.io.File;

public class DownloadHelper implements WebMusicDownload.DownloadInfoListener,
		DownloadProgressDialog.OnDownProgressDialogListener, DialogInterface.OnCancelListener {

	/**
	 * Joined to the file name by plain concatenation, so it needs a trailing separator: "dir/"
	 * plus "a.mp3" gives "dir/a.mp3".
	 */
	private String mBaseDir;

	private Context mContext;
	private WebMusicItem mItem;

	/**
	 * Bound to the looper of the thread that builds the helper, so every posted callback body runs
	 * on that thread.
	 */
	private Handler mUIHandler = new Handler();

	private DownloadProgressDialog mDownProgressDlg;

	private Thread mDownloadThread;

	/**
	 * Optional; when it is null, a completed download only closes the progress dialog.
	 */
	private OnDownloadCompleteCommand mCmd;
	
	private WebMusicDownload mWebDownload;

	private CustomProgressDialog mWaitDialog;
	
	public DownloadHelper(Context context, String baseDir) {
		mContext = context;
		mBaseDir = baseDir;
	}

	/**
	 * Each call replaces the stored item, download and thread references; any thread started
	 * earlier is not stopped here.
	 */
	public void start(WebMusicItem item) {
		mItem = item;
		mWebDownload = new WebMusicDownload(mItem, mContext, mBaseDir);
		mWebDownload.setDownloadInfoListener(this);
		// Passes -1 as the wait dialog timeout; the dialog stays until onProgressMax, an error or
		// a cancel dismisses it.
		showWaitDialog(true, -1);

		mDownloadThread = new Thread(mWebDownload);
		mDownloadThread.setDaemon(false);
		mDownloadThread.start();
	}

	public void setOnDownloadCompleteCmd(OnDownloadCompleteCommand cmd) {
		mCmd = cmd;
	}

	@Override
	public void onProgress(WebMusicItem mDownloadItemInfo) {
		// Checks run when the post executes, so if a cancel has already cleared mItem or the
		// dialog is gone, the update does nothing.
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mDownProgressDlg != null && mItem != null)
					mDownProgressDlg.onProgressChanged(
							mItem.getCurrentDownloadingSize(),
							mItem.getFileLength());
			}
		});

	}

	@Override
	public void onError() {
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				dismissWaitDialog();
				if (mItem != null) {
					// Removes the partly written file at the same path the cancel handlers use.
					String path = mBaseDir + mItem.getFileName();
					File f = new File(path);
					if (f.exists()) {
						f.delete();
					}
					// With mItem cleared, a later onDownloadCompleted or onProgress post finds
					// null and skips its work.
					mItem = null;
					IFlytekLog.e("helper_dev", "置空mItem");
				}

				if (mDownProgressDlg != null)
					mDownProgressDlg.dismiss();
				String tip = "下载出错";

				Toast.makeText(mContext, tip, Toast.LENGTH_LONG).show();

			}
		});

	}

	@Override
	public void onSdcardSpaceError() {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();

				if (mItem != null) {
					mItem = null;
				}
				if (mDownProgressDlg != null)
					mDownProgressDlg.dismiss();
				Toast.makeText(mContext,
						mContext.getString(R.string.please_check_sd),
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void onProgressMax() {
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				IFlytekLog.e("somusic", "onProgressMax");
				dismissWaitDialog();

				// The progress dialog replaces the wait dialog once the total size is known, and
				// its maximum comes from the item's file length.
				showDownloadProgressDlg();
				if (mItem != null) {
					IFlytekLog.e("helper_dev", "下载文件总大小更新"
							+ mItem.getFileLength());
					mDownProgressDlg.setProgressDialogMax(mItem.getFileLength());
				}
			}
		});

	}

	@Override
    public void onDownloadCompleted()
    {
        mUIHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Clearing the reference makes any queued onProgress update skip the closed
                // dialog.
                if (mDownProgressDlg != null)
                {
                    mDownProgressDlg.dismiss();
                    mDownProgressDlg = null;
                }

                if (mItem != null)
                {
                    // The command receives the item before the helper drops its reference.
                    if (mCmd != null)
                    {
                        mCmd.execute(mItem);
                    }

                    mItem = null;
                }
            }
        });
    }

	public void showWaitDialog(boolean cancelable, int timeout) {
		// A new dialog is built on each call and the field points to it; dismissWaitDialog closes
		// only the dialog it currently refers to.
		mWaitDialog = new CustomProgressDialog(mContext, timeout);
		mWaitDialog.setCancelable(cancelable);
		// Cancelling the wait dialog routes to onCancel, which stops the download.
		mWaitDialog.setOnCancelListener(this);
		mWaitDialog.show();
	}

	public void dismissWaitDialog() {
		if (mWaitDialog != null) {
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}
	}

	private void showDownloadProgressDlg() {
		mDownProgressDlg = new DownloadProgressDialog(mContext);
		mDownProgressDlg.setOnDownProgressDialogListener(this);
		mDownProgressDlg.show();

	}

	@Override
	public void onDownProgressDialogCancel() {

		// Stops the download, interrupts the thread, then deletes the file only when progress is
		// below 100: at 60 the file at mBaseDir plus the name is removed, at 100 it is kept.
		if (mWebDownload != null) {
			mWebDownload.stopDownload();
			mWebDownload = null;
		}

		if (mDownloadThread != null) {
			mDownloadThread.interrupt();
			mDownloadThread = null;
		}

		if (mItem != null) {
			String name = mItem.getFileName();
			IFlytekLog.e("download_dev", "要删除的文件名：" + name);

			// 如果未下载完，则删除
			if (mItem.getDownloadProgress() < 100) {

				// 判断是否存在该文件
				File f = new File(mBaseDir + name);
				if (f.exists()) {
					f.delete();
				}
			}
			mItem = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Same teardown as onDownProgressDialogCancel, reached when the wait dialog is cancelled
		// before the progress dialog appears.
		if (mWebDownload != null) {
			mWebDownload.stopDownload();
			mWebDownload = null;
		}

		if (mDownloadThread != null) {
			mDownloadThread.interrupt();
			mDownloadThread = null;
		}

		if (mItem != null) {
			String name = mItem.getFileName();
			IFlytekLog.e("download_dev", "要删除的文件名：" + name);

			// 如果未下载完，则删除
			if (mItem.getDownloadProgress() < 100) {

				// 判断是否存在该文件
				File f = new File(mBaseDir + name);
				if (f.exists()) {
					f.delete();
				}
			}
			mItem = null;
		}

	}

	/**
	 * Runs on the handler's thread with the finished item, just before the helper clears its own
	 * reference.
	 */
	public interface OnDownloadCompleteCommand {
		void execute(WebMusicItem item);
	}
}
