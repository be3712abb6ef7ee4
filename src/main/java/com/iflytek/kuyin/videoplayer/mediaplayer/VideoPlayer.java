/*
 * Wraps a MediaPlayer and registers itself for all five of its events, forwarding each to the
 * single listener. On completion, error and prepared it first updates mState. That state gates the
 * calls: start only from prepared, started, paused or completed, pause only when started, and
 * position, duration and stop only once media is prepared and not in error. A typical order is
 * setSurface or setDisplayer, then setDataSource, then wait for onPrepared, then start.
 */
package com.iflytek.kuyin.videoplayer.mediaplayer;

import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * A MediaPlayer on a surface that keeps its state: 0 idle, 1 initialized, 2 preparing, 3 prepared,
 * 4 started, 5 paused, 6 stopped, 7 completed, 8 error. setDataSource prepares at once and the
 * listener hears onPrepared.
 */
public class VideoPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_PREPARED = 3;
    public static final int STATE_STARTED = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_STOPPED = 6;
    public static final int STATE_COMPLETED = 7;
    public static final int STATE_ERROR = 8;

    private MediaPlayer mMediaPlayer;
    private OnVideoPlayListener mListener;
    /**
     * The wrapper's own record of the player state, used to gate calls on the MediaPlayer.
     */
    private int mState = STATE_IDLE;

    public VideoPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
    }

    public void setOnVideoPlayListener(OnVideoPlayListener listener) {
        mListener = listener;
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public int getPlayState() {
        return mState;
    }

    public void setDisplayer(SurfaceHolder holder) {
        mMediaPlayer.setDisplay(holder);
    }

    public void setSurface(Surface surface) {
        mMediaPlayer.setSurface(surface);
    }

    public void setDataSource(String path) {
        try {
            // MediaPlayer accepts setDataSource only when idle, so reusing a player needs reset
            // first. Any exception sets the error state and reports MEDIA_ERROR_UNKNOWN to the
            // listener.
            mMediaPlayer.setDataSource(path);
            mState = STATE_INITIALIZED;
            // Prepares asynchronously: onPrepared later moves the state to prepared, and start
            // does nothing until then.
            mMediaPlayer.prepareAsync();
            mState = STATE_PREPARING;
        } catch (Exception e) {
            mState = STATE_ERROR;
            if (mListener != null) {
                mListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        // Started is allowed, so a repeated start is harmless. From stopped it does nothing, since
        // a stopped MediaPlayer has to be prepared again.
        if (mState == STATE_PREPARED || mState == STATE_PAUSED || mState == STATE_COMPLETED || mState == STATE_STARTED) {
            mMediaPlayer.start();
            mState = STATE_STARTED;
        }
    }

    public void pause() {
        if (mState == STATE_STARTED) {
            mMediaPlayer.pause();
            mState = STATE_PAUSED;
        }
    }

    public void seekTo(int position) {
        mMediaPlayer.seekTo(position);
    }

    public boolean isPlaying() {
        // Requires the wrapper's started state as well as MediaPlayer's own playing flag.
        return mState == STATE_STARTED && mMediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        // Returns 0 until the media is prepared and after an error.
        return hasMedia() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return hasMedia() ? mMediaPlayer.getDuration() : 0;
    }

    public void stop() {
        // Stops only in prepared or later states, stopped included; stop from idle or preparing is
        // skipped.
        if (hasMedia()) {
            mMediaPlayer.stop();
            mState = STATE_STOPPED;
        }
    }

    public void reset() {
        // reset returns the MediaPlayer to idle so setDataSource can be called again.
        mMediaPlayer.reset();
        mState = STATE_IDLE;
    }

    public void release() {
        // After release the wrapped MediaPlayer cannot be reused, so this instance is done.
        mMediaPlayer.release();
        mState = STATE_IDLE;
    }

    private boolean hasMedia() {
        // Prepared, started, paused, stopped and completed count as having media; idle,
        // initialized, preparing and error do not.
        return mState >= STATE_PREPARED && mState != STATE_ERROR;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mListener != null) {
            mListener.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mState = STATE_COMPLETED;
        if (mListener != null) {
            mListener.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mState = STATE_ERROR;
        // With no listener, or when it returns false, MediaPlayer treats the error as unhandled
        // and then calls onCompletion, which moves the state from error to completed.
        return mListener != null && mListener.onError(mp, what, extra);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mState = STATE_PREPARED;
        if (mListener != null) {
            mListener.onPrepared(mp);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mListener != null) {
            mListener.onSeekComplete(mp);
        }
    }
}
