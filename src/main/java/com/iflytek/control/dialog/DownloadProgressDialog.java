/*
 * Shows download progress as a bar, a "cur KB / total KB" label and a cancel button. The caller
 * feeds byte counts through onProgressChanged or setProgressDialogMax. The cancel callback comes
 * from onDismiss, which is registered as the dialog's dismiss listener. As a result, it fires for
 * any dismissal the dialog reports, including the caller's own call to dismiss and the cancel
 * button, which only calls dismiss.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.voiceshow.R;

/**
 * @Description: 下载进度窗口  <br>
 */
public class DownloadProgressDialog implements DialogInterface.OnDismissListener, View.OnClickListener
{
    /**
     * On a display exactly 720 px wide, the bar is sized to the fixed 484 x 28 px below. Every
     * other width takes its size from dimension resources.
     */
    private static final int SH_SCREEN_WIDTH = 720;
    private static final int SH_DOWNLOAD_PROGRESS_WIDTH = 484;
    private static final int SH_DOWNLOAD_PROGRESS_HEIGHT = 28;
    
    private MyDialog      mDialog;
    private Context           mContext;
    private LayoutInflater    mInf;
    private ProgressBar       mProgressBar;
    private TextView          mDownloadProgress;
    private Button            mCancel;
    private OnDownProgressDialogListener
                              mListener;
    private TextView          mTitleTV;

    /**
     * @Description
     * @param listener 用于触发取消事件
     */
    public void setOnDownProgressDialogListener(OnDownProgressDialogListener listener)
    {
        mListener = listener;
    }

    public DownloadProgressDialog(Context context)
    {
        mContext = context;
        mInf = LayoutInflater.from(mContext);
        creatDialog();
    }

    private void creatDialog()
    {
        mDialog = null;
        View downloadView = mInf.inflate(R.layout.dowloadprogressdlg, null);
        mProgressBar = (ProgressBar) downloadView.findViewById(R.id.download_progressdlg_pb);
        
        // The layout params object is edited in place while the view is still detached, so the new
        // size takes effect at the first layout.
        ViewGroup.LayoutParams lp = mProgressBar.getLayoutParams();
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        // The match is exact: a 721 px or 1080 px wide screen falls to the default branch.
        switch(width) {
            case SH_SCREEN_WIDTH:
            	lp.height = SH_DOWNLOAD_PROGRESS_HEIGHT;
    			lp.width = SH_DOWNLOAD_PROGRESS_WIDTH;
            	break;
            default:
            	lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.download_progressbar_height);
    			lp.width = mContext.getResources().getDimensionPixelSize(R.dimen.download_progressbar_width);
    			break;
        }
        
        mDownloadProgress = (TextView) downloadView.findViewById(R.id.download_progressdlg_data);
        mCancel = (Button) downloadView.findViewById(R.id.download_progressdlg_cancel);
        mCancel.setOnClickListener(this);
        mDialog = new MyDialog(mContext);
        mDialog.setOnDismissListener(this);
        mDialog.setContentView(downloadView);
        mDialog.setCancelable(true);
    }

    public void show()
    {
        // Call show and isShow only before dismiss, because dismiss sets mDialog to null and they
        // dereference it directly.
        mDialog.show();
    }

    public void dismiss()
    {
        if (mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public boolean isShow()
    {
        return mDialog.isShowing();
    }

    @Override
    public void onDismiss(DialogInterface arg0)
    {
        // This is the only place the listener is notified. A finished download closed with dismiss
        // is reported the same way as a user cancel.
        if (mListener != null)
        {
            mListener.onDownProgressDialogCancel();
        }
    }

    @Override
    public void onClick(View v)
    {
        dismiss();
    }

    /**
     * setMax runs before setProgress so a new, larger total is in place before the progress value
     * is applied and clamped. For example, cur 5120 and total 10240 bytes display as "5KB / 10KB".
     */
    public void onProgressChanged(int cur, int total)
    {
        mProgressBar.setMax(total);
        mProgressBar.setProgress(cur);
        mDownloadProgress.setText(downloadInfoBulider(cur, total));
    }

    public static interface OnDownProgressDialogListener
    {
        public void onDownProgressDialogCancel();
    }

    private String downloadInfoBulider(long cur, long total)
    {
        // Integer division truncates, so anything under 1024 bytes shows as 0KB, and 1536 bytes
        // shows as 1KB.
        long curData = cur / 1024;
        long totalData = total / 1024;

        String info = curData + "KB" + " / " + totalData + "KB";

        return info;
    }

    public void setProgressDialogMax(int max)
    {
        mProgressBar.setMax(max);
        // Resets the label to zero against the new maximum, for example max 2048 gives "0KB /
        // 2KB". The bar's current progress value is left unchanged.
        mDownloadProgress.setText(downloadInfoBulider(0, max));
    }
}
