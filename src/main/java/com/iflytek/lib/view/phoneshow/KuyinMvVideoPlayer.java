/*
 * Plays a video in a looping VideoView, with a thumb image, a centred start icon and a loading
 * view stacked over it in that order, so the later ones draw on top. setUp stops any earlier
 * playback and sets the path. startVideo prepares the optional separate audio, starts the video
 * and registers both players in KYMediaManager. Once the video is prepared, the prepared listener
 * loops it, mutes it and starts the audio when there is one, and hides all three overlays. stop
 * removes the registration and releases the audio.
 */
package com.iflytek.lib.view.phoneshow;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.iflytek.kuyin.videoplayer.KYMediaManager;
import com.iflytek.lib.basefunction.fullscreenview.OnViewSizeChangeListener;
import com.iflytek.lib.view.R;

import java.io.IOException;

/**
 * Plays a video MV in a loop, optionally with a separate audio track (the video is then muted).
 * Before it plays, the thumb image and the loading view (progress text and bar) show. A tap asks
 * for full screen.
 */
public class KuyinMvVideoPlayer extends FrameLayout implements View.OnClickListener {
    public final ImageView thumbImageView;
    public final TextView mLoadProgressTv;
    public final ProgressBar mLoadingPb;
    private final VideoView mVideoView;
    private final View mLoadingView;
    private final View mStartView;
    private String mAudioUrl;
    private MediaPlayer mAudio;
    private OnViewSizeChangeListener mSizeListener;
    private ISetShowInterface mShowInterface;

    public KuyinMvVideoPlayer(Context context) {
        this(context, null);
    }

    public KuyinMvVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mStartView = new ImageView(context);
        ((ImageView) mStartView).setImageResource(R.mipmap.lib_view_ring_play_start);
        addView(mStartView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER));
        mLoadingView = View.inflate(context, R.layout.lib_view_progress_layout, null);
        mLoadProgressTv = (TextView) mLoadingView.findViewById(R.id.load_progress_tv);
        mLoadingPb = (ProgressBar) mLoadingView.findViewById(R.id.load_bar);
        addView(mLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The MediaPlayer behind the VideoView is only reached through this callback, so
                // looping is set here.
                mp.setLooping(true);
                if (mAudio != null) {
                    // With a separate audio track the video's own sound is silenced, so only
                    // mAudio is heard.
                    mp.setVolume(0f, 0f);
                    mAudio.start();
                }
                setControllersVisibility(View.GONE, View.GONE, View.GONE);
            }
        });
        setOnClickListener(this);
    }

    public void setShowInterface(ISetShowInterface showInterface) {
        mShowInterface = showInterface;
    }

    public void setOnViewSizeChangeListener(OnViewSizeChangeListener listener) {
        mSizeListener = listener;
    }

    /**
     * Visibility of the start button, the loading view and the thumb image.
     */
    public void setControllersVisibility(int start, int loading, int thumb) {
        mStartView.setVisibility(start);
        mLoadingView.setVisibility(loading);
        thumbImageView.setVisibility(thumb);
    }

    public void showStartLayout(boolean show) {
        mStartView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the number with a percent sign, so 42 becomes 42%; the progress bar is not changed.
     */
    public void updateProgress(int percent) {
        mLoadProgressTv.setText(percent + "%");
    }

    public void setAudioUrl(String audioUrl) {
        mAudioUrl = audioUrl;
    }

    public void setUp(String videoPath, int position, String title) {
        // Releases the previous video and audio first, so a new path never plays next to the old
        // track's sound.
        stop();
        mVideoView.setVideoPath(videoPath);
        // Zero or a negative position starts from the beginning; a positive one is passed to the
        // VideoView before it starts.
        if (position > 0) {
            mVideoView.seekTo(position);
        }
    }

    public void startVideo() {
        // The audio is built only once per setUp, so a repeated startVideo reuses the prepared
        // player; prepare() runs on the calling thread, so the track is ready before the video
        // starts.
        if (mAudioUrl != null && mAudio == null) {
            mAudio = new MediaPlayer();
            try {
                mAudio.setDataSource(mAudioUrl);
                mAudio.setLooping(true);
                mAudio.prepare();
            } catch (IOException e) {
                // A failed audio setup leaves mAudio null, so the video keeps its own sound,
                // because onPrepared mutes it only when mAudio exists.
                mAudio.release();
                mAudio = null;
            } catch (RuntimeException e) {
                mAudio.release();
                mAudio = null;
            }
        }
        mVideoView.start();
        // the one video playing in the app, which the pages pause and resume
        KYMediaManager.instance().mediaPlayer = mVideoView;
        KYMediaManager.instance().audioPlayer = mAudio;
    }

    public void stop() {
        // Clears the shared slots only when they hold this player, so stopping one view never
        // unregisters another view that is playing.
        if (KYMediaManager.instance().mediaPlayer == mVideoView) {
            KYMediaManager.instance().mediaPlayer = null;
            KYMediaManager.instance().audioPlayer = null;
        }
        mVideoView.stopPlayback();
        if (mAudio != null) {
            mAudio.release();
            mAudio = null;
        }
    }

    /**
     * The back key: the player keeps no full-screen state of its own, so it never takes it.
     */
    public boolean backPress() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // There is no flag here to forbid full screen, so any listener that has been set is always
        // asked.
        if (mSizeListener != null) {
            mSizeListener.onViewFullScreen();
        }
    }
}
