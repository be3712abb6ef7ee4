/*
 * Checks that the selected ring may be used as background music, downloads it with BgmDownloader,
 * and opens the MV recording screen through the DIY router. A single waiting dialog is shown while
 * progress arrives and is closed on error or completion. Canceling the dialog cancels the
 * download. After the download, the audio path and optional lyrics path are written back onto the
 * shared RingResItem.
 */
package com.iflytek.kuyin.bizmvring.album;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizringbase.download.BgmDownloader;
import com.iflytek.lib.audioprocessor.parser.AudioValidChecker;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.dialog.KuyinWaitingDialog;

public class MvDiyPresenter {
    private RingResItem mRingResItem;
    private Context mContext;
    private String mColId;
    private String mLocId;
    private String mLocName;
    private BgmDownloader mBgmDownloader;
    private KuyinWaitingDialog mWaitingDialog;

    public MvDiyPresenter(Context context, RingResItem ringResItem, String colId, String locId, String locName) {
        this.mContext = context;
        this.mRingResItem = ringResItem;
        this.mColId = colId;
        this.mLocId = locId;
        this.mLocName = locName;
    }

    public void gotoRecordMvPage() {
        // Rights check first, then a minimum duration of 3; either failure shows a toast and
        // starts no download.
        if (!mRingResItem.canDownloadOrSetLocal()) {
            Toast.makeText(mContext, R.string.biz_rb_ring_copyright_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mRingResItem.duration < 3) {
            Toast.makeText(mContext, "该配乐无法使用，试试别的吧。", Toast.LENGTH_LONG).show();
            return;
        }

        mBgmDownloader = new BgmDownloader(mRingResItem, new OnDownloadListener() {
            @Override
            public void onDownloadProgress(String tid, long currentDownloadSize,
                                           long currentDownloadSpeed, long totalSize, IDownloadItem... downloadItems) {
                // Called on every progress update; the dialog is built once and only shown again,
                // so repeat calls do not stack dialogs.
                showWaitingDialog(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Canceling the waiting dialog stops the download held in the field.
                        mBgmDownloader.cancel();
                    }
                });
            }

            @Override
            public void onDownloadError(String tid, int errorCode, IDownloadItem... downloadItems) {
                dismissWaitingDialog();
            }

            @Override
            public void onDownloadComplete(String tid, IDownloadItem... downloadItems) {
                dismissWaitingDialog();
                // Item 0 is the audio file; a second item, when present, is taken as the lyrics
                // file.
                if (downloadItems.length > 1) {
                    mRingResItem.lrcPath = downloadItems[1].getCacheFile().getAbsolutePath();
                }
                mRingResItem.audioPath = downloadItems[0].getCacheFile().getAbsolutePath();
                int format = AudioValidChecker.AudioFormatChecker(mRingResItem.audioPath);
                // A format check of 0 rejects the downloaded audio with the same toast as a
                // too-short ring.
                if (format == 0) {
                    Toast.makeText(mContext, "该配乐无法使用，试试别的吧。", Toast.LENGTH_LONG).show();
                    return;
                }
                if (Router.getInstance().getDiyMVImpl() != null) {
                    //录制视频铃声
                    if (StringUtil.isNotEmpty(mLocId)) {
                        Router.getInstance().getDiyMVImpl().
                                goRecordMv(mContext, mRingResItem, mColId, mLocId, mLocName, "0305", mLocName, mLocId);
                    } else {
                        Router.getInstance().getDiyMVImpl().
                                goRecordMv(mContext, mRingResItem, mColId, mLocId, mLocName, "0310", "铃声关联页", mRingResItem.id);
                    }
                }
            }
        });
        mBgmDownloader.start();
    }

    private void showWaitingDialog(DialogInterface.OnCancelListener listener) {
        // Created lazily on the first progress callback; a non-null listener replaces the earlier
        // one.
        if (mWaitingDialog == null) {
            mWaitingDialog = new KuyinWaitingDialog(mContext);
        }
        if (listener != null) {
            mWaitingDialog.setOnCancelListener(listener);
        }
        mWaitingDialog.show();
    }

    private void dismissWaitingDialog() {
        // Does nothing if no progress ever arrived, as when the download fails at once.
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
        }
    }

}
