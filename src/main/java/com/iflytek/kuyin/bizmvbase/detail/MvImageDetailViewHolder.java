/*
 * Plays a picture-slideshow MV: it downloads the MV's pictures and audio, or for the other source
 * type its video and audio, through FileLoadAPI, shows progress on the KuyinMvGalleryPlayer, and
 * starts the gallery once the files are on disk. mFileState drives the flow: playView and the
 * empty-view retry call downloadItem, which sets it to 0 so only one download runs; completion
 * sets 1, and errors or an empty picture list set -2. onPause and onResume pause the player and
 * later either resume it or, when completion arrived while inactive, initialise it then.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.lib.http.fileload.FileLoadAPI;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.fileload.MultiFileDownloader;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.NetWorkUtil;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.phoneshow.KuyinMvGalleryPlayer;

import java.io.File;

public class MvImageDetailViewHolder extends AbsMvDetailViewHolder implements OnDownloadListener {
    private static final String TAG = "MvImageDetailViewHolder";
    public static final int LAYOUT_ID = R.layout.biz_mv_image_mv_detail_header;
    private KuyinMvGalleryPlayer mThemeShowView;
    private MultiFileDownloader mFileDownloader;
    /**
     * False between onPause and onResume; a download finishing in that span only records state 1
     * and leaves playback to onResume.
     */
    private boolean mIsActive = true;
    private boolean mIsPlayingWhenPause = false;
    /**
     * -1 before any download, 0 while one runs, 1 when it completed, -2 after an error or an empty
     * picture list.
     */
    private int mFileState = -1;
    /**
     * Set once initAndPlay has run, so onResume resumes instead of initialising again.
     */
    private boolean mHasInit = false;

    public MvImageDetailViewHolder(View itemView, MvDetailPresenter presenter, MvDetailFragment fragment) {
        super(itemView, presenter, fragment);
        this.mThemeShowView = (KuyinMvGalleryPlayer) itemView.findViewById(R.id.theme_show_view);
        mThemeShowView.setAminIds(R.animator.biz_mv_property_top_left_scale_rotate, R.animator.biz_mv_property_scalexy_rotationy, R.animator.biz_mv_property_scale_set,
                R.animator.biz_mv_property_scalex_invert, R.animator.biz_mv_property_trans_scalexy_rotatex, R.animator.biz_mv_property_scale_center, R.animator.biz_mv_property_top_right_rotate,
                R.animator.biz_mv_property_fade_out_to_right_bottom, R.animator.biz_mv_property_rotationy, R.animator.biz_mv_property_fade_out_rotate,
                R.animator.biz_mv_property_fade_out_to_right_top, R.animator.biz_mv_property_fade_out_center, R.animator.biz_mv_property_fade_out_to_top,
                R.animator.biz_mv_property_fade_out_post, R.animator.biz_mv_property_rotation_invert);
        // Playback is not stopped on detach; pausing and releasing are driven by onPause and
        // destroy.
        mThemeShowView.stopPlayWhenDetach(false);
        mThemeShowView.setShowInterface(presenter);
        mThemeShowView.setOnViewSizeChangeListener(presenter);
    }

    @Override
    public void refreshView(Object data, int position, int keyPos) {
        super.refreshView(data, position, keyPos);
        playView();
    }

    private void downloadItem() {
        // A running download is not started twice; any other state, including -2 after an error,
        // starts a new one.
        if (mFileState == 0) {
            return;
        }
        mFileState = 0;
        IDownloadItem[] downloadItems = null;
        // True when any target file is missing, so data will be fetched; it only decides the toast
        // below.
        boolean isDownloadTask = false;
        if (mDetail.srcType == 0) {
            if (!ListUtils.isEmpty(mDetail.picUrls)) {
                if (!TextUtils.isEmpty(mDetail.audiourl)) {
                    // Audio goes in the last slot: with 3 pictures the array has 4 entries and
                    // index 3 is the audio item.
                    downloadItems = new IDownloadItem[mDetail.picUrls.size()+1];
                    downloadItems[mDetail.picUrls.size()] = new MvRingDownloadItem(mDetail.audiourl);
                    if (!new File(downloadItems[mDetail.picUrls.size()].getDestFileSavePath(), downloadItems[mDetail.picUrls.size()].getDestFileSaveName()).exists()) {
                        isDownloadTask = true;
                    }
                } else {
                    // Without an audio url only the pictures are downloaded.
                    downloadItems = new IDownloadItem[mDetail.picUrls.size()];
                    isDownloadTask = false;
                }
                for (int i = 0; i < mDetail.picUrls.size(); i++) {
                    downloadItems[i] = new ImageMvDownloadItem(mDetail.id, mDetail.picUrls.get(i));
                    // Once one missing file is found, the remaining existence checks are skipped.
                    if (!isDownloadTask) {
                        if (!new File(downloadItems[i].getDestFileSavePath(), downloadItems[i].getDestFileSaveName()).exists()) {
                            isDownloadTask = true;
                        }
                    }
                }
                // All items go into one task keyed by the MV id, and this holder receives its
                // progress, error and completion callbacks.
                mFileDownloader = FileLoadAPI.getInstance().downLoad(mDetail.id, this, downloadItems);
            } else {
                Logger.log().e(TAG, "刷新: 图片地址列表为空");
                // -2 lets a later playView or the empty-view retry call downloadItem again.
                mFileState = -2;
                showEmptyView(true);
            }
        } else if (mDetail.srcType == 1) {
            // Video source: one video file plus the audio file, queued together in one task.
            IDownloadItem item = new MvDownloadItem(mDetail.id, mDetail.url);
            if (!new File(item.getDestFileSavePath(), item.getDestFileSaveName()).exists()) {
                isDownloadTask = true;
            }
            IDownloadItem item2 = new MvRingDownloadItem(mDetail.audiourl);
            if (!isDownloadTask) {
                if (!new File(item2.getDestFileSavePath(), item2.getDestFileSaveName()).exists()) {
                    isDownloadTask = true;
                }
            }
            mFileDownloader = FileLoadAPI.getInstance().downLoad(mDetail.id, this, item, item2);
        }

        // The toast appears only while AppConfig.TOAST_WIFI_MV is false, only when something must
        // be fetched and the network type reads 0, and setting the flag stops it appearing again.
        if (isDownloadTask && !AppConfig.TOAST_WIFI_MV && NetWorkUtil.getNetWorkType(mThemeShowView.getContext()) == 0) {
            Toast.makeText(mThemeShowView.getContext(), "正在使用数据流量观看", Toast.LENGTH_SHORT).show();
            AppConfig.TOAST_WIFI_MV = true;
        }
    }

    @Override
    public boolean backPressed() {
        return false;
    }

    @Override
    public void destroy() {
        if (mFileDownloader != null) {
            mFileDownloader.cancel();
        }
        if (mThemeShowView != null) {
            mThemeShowView.onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mEmptyTv) {
            showEmptyView(false);
            downloadItem();
        } else if (v == mFlowerCountTv) {
            mPagePresenter.sendPresenter(mDetail, this);
        }
    }

    @Override
    public void onDownloadProgress(String taskId, long current, long total, long speed, IDownloadItem... item) {
        // Guards against a zero or unknown total; e.g. 450 of 1000 bytes gives 45%, and 1000 of
        // 1000 is capped at 99% so 100% never shows before completion.
        long tempTotal = total > 0 ? total : 1;
        int percent = (int) (current * 1f / (tempTotal) * 100);
        if (percent > 99) {
            percent = 99;
        }
        mThemeShowView.updateProgress(percent + "%");
    }

    @Override
    public void onDownloadError(String taskId, int errorCode, IDownloadItem... item) {
        showEmptyView(true);
        Logger.log().e(TAG, "onDownloadError: ");
        mPagePresenter.onMvDetailLoadResultEvent("1", "文件下载失败 errorCode:" + errorCode);
        // -2 lets the empty-view click retry the download.
        mFileState = -2;
    }

    @Override
    public void onDownloadComplete(String taskId, IDownloadItem... item) {
        if(mIsActive){
            // Local paths are built in picUrls order; with no picture urls nothing is played but
            // the state still becomes 1.
            if (!ListUtils.isEmpty(mDetail.picUrls)) {
                String[] paths = new String[mDetail.picUrls.size()];
                for (int i = 0; i < paths.length; i++) {
                    String url = mDetail.picUrls.get(i);
                    paths[i] = mDetail.getPicLocalPath(url);
                }
                boolean initAndPlay = mThemeShowView.initAndPlay(mDetail.getAudioLocalPath(), mDetail.simg, paths);
                mHasInit = true;
                if(initAndPlay){
                    mPagePresenter.onMvDetailLoadResultEvent("0", "图片类型的mv播放成功");
                    mPagePresenter.showPhoeShwoTips(mFragment);
                }else{
                    mPagePresenter.onMvDetailLoadResultEvent("1", "图片类型的mv播放失败");
                }
            }
        }
        // Set even when inactive, so onResume can start playback later.
        mFileState = 1;
    }

    @Override
    public boolean hasDownloadCompleted() {
        return mFileState == 1;
    }

    @Override
    public void onPause() {
        mIsActive = false;
        if (mThemeShowView != null) {
            mIsPlayingWhenPause = mThemeShowView.isPlaying();
            mThemeShowView.pause();
        } else {
            mIsPlayingWhenPause = false;
        }
    }

    @Override
    public void onResume() {
        mIsActive = true;
        if (mFileState == 1) {
            // Not yet initialised because completion came while paused: initialise and play now;
            // otherwise resume only if it was playing at pause time.
            if (!(mHasInit && mThemeShowView != null)) {
                if (!ListUtils.isEmpty(mDetail.picUrls)) {
                    String[] paths = new String[mDetail.picUrls.size()];
                    for (int i = 0; i < paths.length; i++) {
                        String url = mDetail.picUrls.get(i);
                        paths[i] = mDetail.getPicLocalPath(url);
                    }
                    mThemeShowView.initAndPlay(mDetail.getAudioLocalPath(), mDetail.simg, paths);
                    mHasInit = true;
                }
            } else {
                if (mIsPlayingWhenPause) {
                    mThemeShowView.resume();
                }
            }
        }
    }

    @Override
    public void playView() {
        // Skips the download when files are done or the player is already running; runs on every
        // refreshView.
        if (!hasDownloadCompleted() && !mThemeShowView.isPlaying()) {
            downloadItem();
        }
    }
}
