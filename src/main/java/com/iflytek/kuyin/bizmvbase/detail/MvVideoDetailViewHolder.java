/*
 * Plays a music video in the detail header. On the first playView it checks whether the video
 * file, and the audio file when an audio URL is set, is already on disk with nonzero length, and
 * plays it directly if so. Otherwise it starts one multi-file download and plays the video once
 * onDownloadComplete arrives. The download callbacks throttle progress updates, keep the
 * downloading and error flags that hasDownloadCompleted reads, and report success or failure to
 * the presenter. After an error, tapping the empty view restarts the download, and
 * onPause/onResume restore the shared KYMediaManager settings.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import android.view.View;
import android.widget.Toast;

import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.videoplayer.KYMediaManager;
import com.iflytek.kuyin.videoplayer.KYVideoPlayer;
import com.iflytek.lib.http.fileload.FileLoadAPI;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.fileload.MultiFileDownloader;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.utility.NetWorkUtil;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.phoneshow.KuyinMvVideoPlayer;

import java.io.File;

/**
 * Mv视频详情
 */
public class MvVideoDetailViewHolder extends AbsMvDetailViewHolder implements OnDownloadListener {

    public static int LAYOUT_ID = R.layout.biz_mv_detail_header;

    private KuyinMvVideoPlayer mVideoPlayer;
    /**
     * Guards playView so setup and the download start happen once per holder, even though
     * refreshView calls playView on every refresh.
     */
    private boolean mSetuped;

    private MultiFileDownloader mFileDownloader;
    private MvDownloadItem mDownloadItem;
    private MvRingDownloadItem mRingDownloadItem;
    /**
     * Together with mIsDownloadError this drives hasDownloadCompleted, which is true when neither
     * flag is set.
     */
    private boolean mDownloading;
    private boolean mIsDownloadError;
    /**
     * Counts progress callbacks so the UI is updated only on every fifth one.
     */
    private int mUpdateCount = 0;

    /**
     * True when the download started on network type 1, so the progress callback can warn once if
     * the type later becomes 0.
     */
    private boolean mStartWithWifi;
    /**
     * Set when onPause finds nothing playing, so onResume leaves playback paused.
     */
    private boolean mPausedByUser = false;
    private String mVideoPath;
    /**
     * Kept so onResume can write it back into the shared KYMediaManager.curAudioUrl.
     */
    private String mAudioPath;


    public MvVideoDetailViewHolder(View rootView, MvDetailPresenter presenter, MvDetailFragment fragment) {
        super(rootView, presenter, fragment);

        mVideoPlayer = (KuyinMvVideoPlayer) rootView.findViewById(R.id.video_player);
        mVideoPlayer.setShowInterface(presenter);
        mVideoPlayer.setControllersVisibility(View.GONE, View.GONE, View.VISIBLE);
        mVideoPlayer.setOnViewSizeChangeListener(presenter);
    }

    @Override
    public void refreshView(Object data, int oldVideoMode, int curVideoMode) {
        super.refreshView(data, oldVideoMode, curVideoMode);
        playView();
    }

    @Override
    public boolean hasDownloadCompleted() {
        // Also true before any download starts and when a cached file was played directly.
        return !mIsDownloadError && !mDownloading;
    }

    @Override
    public void playView() {
        if (!mSetuped) {
            mSetuped = true;
            mDownloadItem = new MvDownloadItem(mDetail.id, mDetail.url);
            // KYMediaManager is a singleton, so mHasVol is set for this item before playback: true
            // only for videoType 2.
            if (mDetail.videoType == 2) {
                KYMediaManager.instance().mHasVol = true;
            } else {
                KYMediaManager.instance().mHasVol = false;
            }

            if (!mDownloading) {
                String videoPath = mDetail.getVideoPath();
                File videoFile = new File(videoPath);
                // With no audio URL only the video file is needed. With one, both files must exist
                // with nonzero length, otherwise both are downloaded together.
                if (StringUtil.isEmptyOrWhiteBlack(mDetail.audiourl)) {
                    if (videoFile.exists() && videoFile.length() > 0) {
                        //直接播放
                        mVideoPlayer.setUp(videoPath, 0, "");
                        mVideoPlayer.startVideo();
                        mPagePresenter.showPhoeShwoTips(mFragment);
                    } else {
                        // The downloader is kept so destroy can cancel it.
                        mFileDownloader = FileLoadAPI.getInstance().downLoad(mDetail.id, this, mDownloadItem);
                        mVideoPlayer.setControllersVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
                        mDownloading = true;
                        // 0: 移动网络
                        if (!AppConfig.TOAST_WIFI_MV && NetWorkUtil.getNetWorkType(mVideoPlayer.getContext()) == 0) {
                            Toast.makeText(mVideoPlayer.getContext(), "正在使用数据流量观看", Toast.LENGTH_SHORT).show();
                            AppConfig.TOAST_WIFI_MV = true;
                        }
                        // 1: WIFI
                        mStartWithWifi = (NetWorkUtil.getNetWorkType(mVideoPlayer.getContext()) == 1);
                    }
                } else {
                    mRingDownloadItem = new MvRingDownloadItem(mDetail.audiourl);

                    // Uses the same path plus name concatenation that onDownloadComplete applies
                    // to downloadItems[1].
                    String audioPath = mRingDownloadItem.getDestFileSavePath() + mRingDownloadItem.getDestFileSaveName();
                    File audioFile = new File(audioPath);
                    if (videoFile.exists() && videoFile.length() > 0 && audioFile.exists() && audioFile.length() > 0) {
                        //直接播放
                        mAudioPath = audioPath;
                        mVideoPlayer.setAudioUrl(audioPath);
                        mVideoPlayer.setUp(videoPath, 0, "");
                        mVideoPlayer.startVideo();
                        mPagePresenter.showPhoeShwoTips(mFragment);
                    } else {
                        // The video item goes first and the audio item second, and
                        // onDownloadComplete relies on the audio being at index 1.
                        mFileDownloader = FileLoadAPI.getInstance()
                                .downLoad(mDetail.id, this, mDownloadItem, mRingDownloadItem);
                        mVideoPlayer.setControllersVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
                        mDownloading = true;
                        if (!AppConfig.TOAST_WIFI_MV && NetWorkUtil.getNetWorkType(mVideoPlayer.getContext()) == 0) {
                            Toast.makeText(mVideoPlayer.getContext(), "正在使用数据流量观看", Toast.LENGTH_SHORT).show();
                            AppConfig.TOAST_WIFI_MV = true;
                        }
                        mStartWithWifi = (NetWorkUtil.getNetWorkType(mVideoPlayer.getContext()) == 1);
                    }
                }
            }
        }
    }

    @Override
    public void onDownloadProgress(String s, long current, long total, long speed, IDownloadItem... downloadItems) {
        // Logs every callback; only the UI work below is throttled.
        Logger.log().e("mv", "download pro:" + current);
        //降频处理
        mUpdateCount++;
        if (mVideoPlayer != null) {
            if (total > 0) {
                if (mUpdateCount >= 5) {
                    mUpdateCount = 0;
                    // Example: current 2,500,000 of total 10,000,000 gives 25; 9,995,000 gives
                    // 99.95, truncated to 99. The cap keeps this path below 100, and completion
                    // hides the controls instead.
                    int progress = (int) (current * 1.0f / total * 100);
                    progress = progress > 99 ? 99 : progress;
                    mVideoPlayer.updateProgress(progress);

                    // The flag is cleared, so the switch from Wi-Fi to mobile data is announced
                    // only once per download.
                    if (mStartWithWifi && NetWorkUtil.getNetWorkType(mVideoPlayer.getContext()) == 0) {
                        mStartWithWifi = false;
                        Toast.makeText(mVideoPlayer.getContext(), "正在使用数据流量观看", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // When the total size is unknown, the progress shows 0.
                mVideoPlayer.updateProgress(0);
            }

        }
    }

    @Override
    public void onDownloadError(String s, int errorCode, IDownloadItem... downloadItems) {
        // The empty view's tap is handled in onClick, which restarts the download.
        showEmptyView(true);
        mDownloading = false;
        mIsDownloadError = true;
        mPagePresenter.onMvDetailLoadResultEvent("1", "文件下载失败 errorCode:" + errorCode);
    }

    @Override
    public void onDownloadComplete(String s, IDownloadItem... downloadItems) {
        mVideoPlayer.setControllersVisibility(View.GONE, View.GONE, View.GONE);
        // Audio is attached only when a second item came back and videoType is not 2.
        if (downloadItems.length > 1 && mDetail.videoType != 2) {
            String audioPath = downloadItems[1].getDestFileSavePath() + downloadItems[1].getDestFileSaveName();
            mAudioPath = audioPath;
            mVideoPlayer.setAudioUrl(audioPath);
        }
        if (mDetail.videoType == 2) {
            KYMediaManager.instance().mHasVol = true;
        } else {
            KYMediaManager.instance().mHasVol = false;
        }
        // Plays from the same path that playView checks for a cached file.
        String videoPath = mDetail.getVideoPath();
        mVideoPlayer.setUp(videoPath, 0, "");
        mVideoPlayer.startVideo();
        mDownloading = false;
        mIsDownloadError = false;
        // Always reports "0" (success) here, as the message says.
        mPagePresenter.onMvDetailLoadResultEvent("0", "视频类型的mv没有播放返回码,全部当做播放成功");
        mPagePresenter.showPhoeShwoTips(mFragment);
    }

    @Override
    public boolean backPressed() {
        if (mVideoPlayer != null) {
            // Delegates to the player; with no player the press counts as handled.
            return mVideoPlayer.backPress();
        }
        return true;
    }

    @Override
    public void destroy() {
        // Stops playback and cancels any download started by playView or onClick.
        mVideoPlayer.stop();
        if (mFileDownloader != null) {
            mFileDownloader.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The retry rebuilds the items but, unlike playView, shows no data toast and leaves
        // mStartWithWifi unchanged.
        if (v == mEmptyTv) {
            showEmptyView(false);
            mDownloadItem = new MvDownloadItem(mDetail.id, mDetail.url);
            if (!StringUtil.isNotEmpty(mDetail.audiourl)) {
                mFileDownloader = FileLoadAPI.getInstance().downLoad(mDetail.id, this, mDownloadItem);
                mVideoPlayer.setControllersVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
                mDownloading = true;
            } else {
                mRingDownloadItem = new MvRingDownloadItem(mDetail.audiourl);
                mFileDownloader = FileLoadAPI.getInstance()
                        .downLoad(mDetail.id, this, mDownloadItem, mRingDownloadItem);
                mVideoPlayer.setControllersVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
                mDownloading = true;
            }
            // Clears the error so hasDownloadCompleted stays false only because mDownloading is
            // true.
            mIsDownloadError = false;
        } else if (v == mFlowerCountTv) {
            mPagePresenter.sendPresenter(mDetail, this);
        }
    }

    @Override
    public void onPause() {
        // Pauses only if playback is running and records this, so onResume restarts only what the
        // page itself paused.
        if (KYMediaManager.instance().isPlaying()) {
            KYVideoPlayer.onPause();
            mPausedByUser = false;
        } else {
            mPausedByUser = true;
        }
    }

    @Override
    public void onResume() {
        if (mDetail.videoType == 2) {
            KYMediaManager.instance().mHasVol = true;
        } else {
            KYMediaManager.instance().mHasVol = false;
        }

        // Restores this holder's audio path and volume flag into the shared manager before
        // resuming.
        KYMediaManager.instance().curAudioUrl = mAudioPath;
        if (!mPausedByUser) {
            KYVideoPlayer.onResume();
        }
    }
}
