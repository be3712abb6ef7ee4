/*
 * Plays a video-type MV in a header video player. The first play downloads the video (plus
 * optional audio) and starts the player from the local file, and later plays resume the shared
 * KYVideoPlayer. A phone-state listener, registered in the constructor and removed in destroy,
 * pauses playback when a call rings and resumes it when the line goes idle. Progress appears as a
 * percentage on the player's load text, and failure as a message plus a toast.
 */
package com.iflytek.kuyin.bizmvring.contacts.detail.viewhoder;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.kuyin.videoplayer.KYMediaManager;
import com.iflytek.kuyin.videoplayer.KYVideoPlayer;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.utility.CommonExecuter;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.phoneshow.KuyinMvVideoPlayer;

import java.io.File;

public class VideoMvPlayViewHolder extends AbsMvPlayViewHolder {
    private static final String TAG = "VideoMvPlayViewHolder";
    private KuyinMvVideoPlayer mVideoPlayer;
    private MvDetail mDetail;
    /**
     * Set once playAfterDownload has run. It switches play from downloading to resuming and lets
     * onResume reload.
     */
    private boolean mHasStarted = false;

    /**
     * True only when a ringing call paused a playing video, so going idle resumes only what the
     * call interrupted.
     */
    private boolean mResumePlayerOnCallIdle;

    private PhoneStateListener mListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING: {
                    if (KYMediaManager.instance().isPlaying()) {
                        KYVideoPlayer.onPause();
                        mResumePlayerOnCallIdle = true;
                    } else {
                        mResumePlayerOnCallIdle = false;
                    }
                    break;
                }
                case TelephonyManager.CALL_STATE_IDLE: {
                    if (mResumePlayerOnCallIdle) {
                        KYVideoPlayer.onResume();
                        mResumePlayerOnCallIdle = false;
                    }
                    break;
                }
            }
        }
    };

    public VideoMvPlayViewHolder(KuyinMvVideoPlayer customView, MvDetail detail, boolean downloadAudio) {
        mVideoPlayer = customView;
        mDetail = detail;
        mVideoPlayer.showStartLayout(false);
        FrescoHelper.loadImage(mVideoPlayer.thumbImageView, detail.simg);
        mDownloadAudio = downloadAudio;
        // The listener is registered through CommonExecuter, and any exception, such as a missing
        // permission, is swallowed. In that case the pause-on-call behaviour is simply absent.
        CommonExecuter.run(new Runnable() {
            @Override
            public void run() {
                try {
                    ((TelephonyManager) mVideoPlayer.getContext().getSystemService(Context.TELEPHONY_SERVICE)).listen(mListener, PhoneStateListener.LISTEN_CALL_STATE);
                } catch (Exception e) {
                    //ignore permission
                }
            }
        });
    }

    @Override
    public void play() {
        // Resuming goes through the static KYVideoPlayer rather than this holder's view.
        if (mHasStarted) {
            KYVideoPlayer.onResume();
        } else {
            downloadMv(mVideoPlayer.getContext(), mDetail);
        }
    }

    @Override
    protected void playAfterDownload() {
        File audioFile = new File(mDetail.getAudioLocalPath());
        // Audio is attached only if it was requested and is already on disk.
        if (mDownloadAudio && audioFile.exists()) {
            mVideoPlayer.setAudioUrl(mDetail.getAudioLocalPath());
        }
        File videoFile = new File(mDetail.getVideoPath());
        // The player is set up and started only for an existing, non-empty video file. mHasStarted
        // is set either way, so later play calls resume instead of downloading.
        if (videoFile.exists() && videoFile.length() > 0) {
            mVideoPlayer.setUp(mDetail.getVideoPath(), 0, "");
            // Clears the shared media manager's mHasVol flag before starting.
            KYMediaManager.instance().mHasVol = false;
            mVideoPlayer.startVideo();
        }
        mHasStarted = true;
    }

    @Override
    public void stop() {
        cancelDownload();
        // Pauses through the static player, the same way the call handler does.
        KYVideoPlayer.onPause();
    }

    @Override
    public void onDownloadProgress(String tag, long current, long total, long bytePerSecond, IDownloadItem... downloadItems) {
        Logger.log().e(TAG, "current: " + current + " size:" + total);
        if (mVideoPlayer != null) {
            mVideoPlayer.setControllersVisibility(View.INVISIBLE, View.VISIBLE, View.VISIBLE);
            // A non-positive total shows 0%. Otherwise the float ratio is truncated, so 300 of
            // 1200 gives 25%.
            if (total > 0) {
                mVideoPlayer.mLoadProgressTv.setText((int) ((current * 1.0f / total) * 100) + "%");
            } else {
                mVideoPlayer.mLoadProgressTv.setText("0%");
            }
        }
    }

    @Override
    public void showEmptyView() {
        if (mVideoPlayer != null) {
            if (mVideoPlayer.mLoadProgressTv != null) {
                mVideoPlayer.mLoadProgressTv.setText("播放失败");
            }
            if (mVideoPlayer.mLoadingPb != null) {
                mVideoPlayer.mLoadingPb.setVisibility(View.INVISIBLE);
            }
            Toast.makeText(mVideoPlayer.getContext(), "播放失败，稍后重试", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void destroy() {
        cancelDownload();
        try {
            // Unregistering with LISTEN_NONE and dropping the listener stops call events from
            // reaching the player after destroy. Permission errors are ignored here as they are at
            // registration.
            TelephonyManager tm = ((TelephonyManager) mVideoPlayer.getContext().getSystemService(Context.TELEPHONY_SERVICE));
            if (tm != null) {
                tm.listen(mListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception e) {
            //ignore permission
        }
        mListener = null;
        if (mVideoPlayer != null) {
            mVideoPlayer.stop();
        }
    }

    @Override
    public void onResume() {
        // There is no onPause override, so the base no-op runs on pause. After a start, resuming
        // calls downloadMv again, and its completion runs playAfterDownload, which sets up and
        // starts the video from the local file again.
        if (mHasStarted) {
            downloadMv(mVideoPlayer.getContext(), mDetail);
        }
    }
}
