/*
 * Plays an image-type MV in a gallery player. play starts the picture download (plus optional
 * audio), and once it completes the pictures' local file paths are handed to the gallery together
 * with the thumbnail. Download progress appears as a percentage on the player, and failure as a
 * message plus a toast. Pause remembers whether the gallery was playing, so resume restarts it
 * only in that case.
 */
package com.iflytek.kuyin.bizmvring.contacts.detail.viewhoder;

import android.widget.Toast;

import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.phoneshow.KuyinMvGalleryPlayer;

public class ImageMvPlayViewHolder extends AbsMvPlayViewHolder {

    private KuyinMvGalleryPlayer mMvGalleryPlayer;
    /**
     * 播放数据
     */
    private MvDetail mDetail;
    //暂停时是否是播放状态
    private boolean mIsPlayingWhenPause = false;

    /**
     * 构造函数
     *
     * @param downloadAudio 是否下载音频
     */
    public ImageMvPlayViewHolder(KuyinMvGalleryPlayer galleryPlayer, MvDetail detail, boolean downloadAudio) {
        mMvGalleryPlayer = galleryPlayer;
        // Hands the gallery a list of animator resources through setAminIds and turns off
        // full-screen display.
        mMvGalleryPlayer.setAminIds(R.animator.biz_mv_property_top_left_scale_rotate,
                R.animator.biz_mv_property_scalexy_rotationy,
                R.animator.biz_mv_property_scale_set,
                R.animator.biz_mv_property_scalex_invert,
                R.animator.biz_mv_property_trans_scalexy_rotatex,
                R.animator.biz_mv_property_scale_center,
                R.animator.biz_mv_property_top_right_rotate,
                R.animator.biz_mv_property_fade_out_to_right_bottom,
                R.animator.biz_mv_property_rotationy,
                R.animator.biz_mv_property_fade_out_rotate,
                R.animator.biz_mv_property_fade_out_to_right_top,
                R.animator.biz_mv_property_fade_out_center,
                R.animator.biz_mv_property_fade_out_to_top,
                R.animator.biz_mv_property_fade_out_post,
                R.animator.biz_mv_property_rotation_invert);
        galleryPlayer.setShowFullSc(false);
        this.mDetail = detail;
        this.mDownloadAudio = downloadAudio;
    }

    @Override
    public void play() {
        // Every call starts the download again, so playing after a stop goes through the download
        // callback before the gallery restarts.
        downloadMv(mMvGalleryPlayer.getContext(), mDetail);
    }

    @Override
    protected void playAfterDownload() {
        // Picture order in picUrls is kept: index i of picPaths is the local path of URL i. Audio
        // is passed only when it was downloaded, otherwise null.
        if (mMvGalleryPlayer != null && !ListUtils.isEmpty(mDetail.picUrls)) {
            String[] picPaths = new String[mDetail.picUrls.size()];
            String filePath;
            String urlPic;
            for (int i = 0; i < picPaths.length; i++) {
                urlPic = mDetail.picUrls.get(i);
                filePath = mDetail.getPicLocalPath(urlPic);
                picPaths[i] = filePath;
            }
            mMvGalleryPlayer.initAndPlay(mDownloadAudio ? mDetail.getAudioLocalPath() : null, mDetail.simg, picPaths);
        }
    }

    @Override
    public void stop() {
        // Cancelling also covers a stop that arrives while files are still loading.
        cancelDownload();
        if (mMvGalleryPlayer != null) {
            mMvGalleryPlayer.pause();
        }
    }

    @Override
    public void onDownloadProgress(String tag, long current, long total, long bytePerSecond, IDownloadItem... downloadItems) {
        if (mMvGalleryPlayer != null) {
            // A total of 0 or less is replaced with 1 to avoid dividing by zero, and the result is
            // capped at 100. For example, 512 of 2048 shows 25%, while 300 with an unknown total
            // shows 100%.
            if (total <= 0) {
                total = 1;
            }
            long progressPercent = current * 100 / total;
            if (progressPercent > 100) {
                progressPercent = 100;
            }
            mMvGalleryPlayer.updateProgress(progressPercent + "%");
        }
    }

    @Override
    public void showEmptyView() {
        mMvGalleryPlayer.updateProgress("播放失败", false);
        Toast.makeText(mMvGalleryPlayer.getContext(), "播放失败，稍后重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPause() {
        if (mMvGalleryPlayer != null) {
            // The playing state is recorded before pausing, so resume only restarts a gallery that
            // was actually playing.
            mIsPlayingWhenPause = mMvGalleryPlayer.isPlaying();
            mMvGalleryPlayer.pause();
        } else {
            mIsPlayingWhenPause = false;
        }
    }

    @Override
    public void onResume() {
        if (mMvGalleryPlayer != null && mIsPlayingWhenPause) {
            mMvGalleryPlayer.resume();
        }
    }
}
