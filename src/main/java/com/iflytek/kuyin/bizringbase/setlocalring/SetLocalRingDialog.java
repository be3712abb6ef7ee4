/*
 * Dialog with three actions for a ring. "Set ringtone" uses the local file if the ring is already
 * downloaded. Otherwise it downloads the ring item itself while showing progress; on completion it
 * records the file in DownloadRingResCache and then sets it. The video and DIY buttons appear only
 * when the ring allows them; they notify the optional listener, dismiss, and pass the ring to the
 * router's video modules. mDownloader holds the running download so dismiss can cancel it.
 */
package com.iflytek.kuyin.bizringbase.setlocalring;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.corebusiness.inter.IMVRing;
import com.iflytek.corebusiness.inter.mvdiy.IDiyMV;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsRingBaseParams;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.kuyin.bizringbase.download.DownloadRingCacheInfo;
import com.iflytek.kuyin.bizringbase.download.DownloadRingResCache;
import com.iflytek.lib.http.fileload.FileLoadAPI;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.fileload.MultiFileDownloader;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.localringset.utility.RingtoneManagerEnhanced;
import com.iflytek.lib.view.BaseDialog;

import java.io.File;

/**
 * 设本地铃声：把铃声设为手机的来电铃声（未下载的先下载到铃声目录），
 * 或转去用它设视频铃声（该铃声关联的视频）、DIY 视频铃声（以它为配乐）。
 */
public class SetLocalRingDialog extends BaseDialog implements View.OnClickListener, OnDownloadListener {

    public interface OnSetLocalRingListener {
        void onSetMv();

        void onDiyMv();
    }

    private final Context mContext;
    private final RingResItem mRingResItem;
    private final OnSetLocalRingListener mListener;
    private StatsRingBaseParams mStatsParams;
    /**
     * Non-null only while a download runs; both download callbacks and dismiss clear it.
     */
    private MultiFileDownloader mDownloader;
    private final View mSetRingtoneTv;
    private final View mSetMvTv;
    private final View mDiyMvTv;
    private final View mCancelTv;
    private final ProgressBar mDownloadPb;

    public SetLocalRingDialog(Context context, int theme, RingResItem ringResItem, OnSetLocalRingListener listener) {
        super(context, theme);
        mContext = context;
        mRingResItem = ringResItem;
        mListener = listener;
        setContentView(R.layout.biz_rb_dialog_set_local_ring);
        ((TextView) findViewById(R.id.set_local_title_tv)).setText(ringResItem.title);
        mSetRingtoneTv = findViewById(R.id.set_ringtone_tv);
        mSetMvTv = findViewById(R.id.set_mv_tv);
        mDiyMvTv = findViewById(R.id.diy_mv_tv);
        mCancelTv = findViewById(R.id.cancel_tv);
        mDownloadPb = (ProgressBar) findViewById(R.id.set_local_download_pb);
        // Visibility is decided once, here, from the ring's own checks and is not re-evaluated
        // later.
        mSetMvTv.setVisibility(ringResItem.canLinkMV() ? View.VISIBLE : View.GONE);
        mDiyMvTv.setVisibility(ringResItem.canCreateMV() ? View.VISIBLE : View.GONE);
        mSetRingtoneTv.setOnClickListener(this);
        mSetMvTv.setOnClickListener(this);
        mDiyMvTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
    }

    public void setStatsParams(StatsRingBaseParams statsParams) {
        mStatsParams = statsParams;
    }

    @Override
    public void onClick(View v) {
        if (v == mSetRingtoneTv) {
            if (mRingResItem.hasDownloaded()) {
                setRingtone();
            } else {
                // The button is disabled during the download so a second tap cannot start another
                // one; an error or completion enables it again.
                mSetRingtoneTv.setEnabled(false);
                mDownloadPb.setProgress(0);
                mDownloadPb.setVisibility(View.VISIBLE);
                // The RingResItem is itself the download item, so its save path and name are where
                // the file lands; setRingtone builds the same path from them.
                mDownloader = FileLoadAPI.getInstance().downLoad(mRingResItem.id, this, mRingResItem);
            }
        } else if (v == mSetMvTv) {
            if (mListener != null) {
                mListener.onSetMv();
            }
            // The listener is told before dismissing. With no video module in the router, nothing
            // more happens.
            dismiss();
            IMVRing mvRing = Router.getInstance().getMVRingImpl();
            if (mvRing != null) {
                StatsRingBaseParams p = mStatsParams;
                // Without stats params, position 0 and null location fields are passed.
                mvRing.goLinkMv(mContext, mRingResItem, p == null ? 0 : p.mPosition, p == null ? null : p.mLocPage,
                        p == null ? null : p.mLocName, p == null ? null : p.mLocId, p == null ? null : p.mSearchParams);
            }
        } else if (v == mDiyMvTv) {
            if (mListener != null) {
                mListener.onDiyMv();
            }
            dismiss();
            IDiyMV diyMV = Router.getInstance().getDiyMVImpl();
            if (diyMV != null) {
                StatsRingBaseParams p = mStatsParams;
                diyMV.goAlbumDiyMV(mContext, "", "", "", mRingResItem, p == null ? null : p.mLocPage,
                        p == null ? null : p.mLocName, p == null ? null : p.mLocId);
            }
        } else if (v == mCancelTv) {
            dismiss();
        }
    }

    private void setRingtone() {
        // The path is built the same way as the download target, so an already downloaded ring and
        // a fresh download both point at the same file.
        String path = new File(mRingResItem.getDestFileSavePath(), mRingResItem.getDestFileSaveName()).getAbsolutePath();
        int ret = RingtoneManagerEnhanced.setRingtone(mContext, path, mRingResItem.title, true);
        // On success, a toast is shown and the dialog closes. Without permission, the system
        // settings page for this package is opened and the dialog stays open. Any other result
        // shows a failure toast.
        if (ret == RingtoneManagerEnhanced.RESULT_SUCCESS) {
            Toast.makeText(mContext, R.string.biz_rb_set_local_ring_success, Toast.LENGTH_SHORT).show();
            dismiss();
        } else if (ret == RingtoneManagerEnhanced.RESULT_NO_PERMISSION) {
            // 写系统设置要用户在系统页面里允许，回来后再点一次
            Toast.makeText(mContext, R.string.biz_rb_set_local_ring_no_permission, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + mContext.getPackageName()));
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, R.string.biz_rb_set_local_ring_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDownloadProgress(String taskId, long current, long total, long speed, IDownloadItem... items) {
        if (total > 0) {
            // Progress is scaled to the bar's maximum in long arithmetic before the cast; for
            // example, max 100 with 512 of 2048 bytes gives 25. A total of 0 leaves the bar
            // unchanged.
            mDownloadPb.setProgress((int) (mDownloadPb.getMax() * current / total));
        }
    }

    @Override
    public void onDownloadError(String taskId, int errorCode, IDownloadItem... items) {
        mDownloader = null;
        mDownloadPb.setVisibility(View.GONE);
        mSetRingtoneTv.setEnabled(true);
        // Error code -2 shows the network retry text; any other code shows the generic download
        // failure.
        Toast.makeText(mContext, errorCode == -2 ? R.string.lib_view_network_exception_retry_later
                : R.string.biz_rb_download_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDownloadComplete(String taskId, IDownloadItem... items) {
        mDownloader = null;
        mDownloadPb.setVisibility(View.GONE);
        mSetRingtoneTv.setEnabled(true);
        String path = new File(mRingResItem.getDestFileSavePath(), mRingResItem.getDestFileSaveName()).getAbsolutePath();
        // The download is recorded before setting the ringtone, so it is listed even if the
        // ringtone cannot be set.
        new DownloadRingResCache().saveCacheInfo(new DownloadRingCacheInfo(mRingResItem.id, mRingResItem.usid,
                mRingResItem.title, mRingResItem.singer, mRingResItem.aWordDesc, mRingResItem.url, path));
        setRingtone();
    }

    @Override
    public void dismiss() {
        // Any dismiss, including those from the video buttons and cancel, stops an unfinished
        // download.
        if (mDownloader != null) {
            mDownloader.cancel();
            mDownloader = null;
        }
        super.dismiss();
    }
}
