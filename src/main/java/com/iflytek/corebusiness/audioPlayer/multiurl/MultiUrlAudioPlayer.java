/*
 * Wraps another IAudioPlayer to play one item that has several candidate URLs, trying them in
 * order. The constructor makes this object the wrapped player's listener, so every event from that
 * player passes through here; the caller's listener is stored separately and receives the relays.
 * mUrls and mUrlIndex hold the current list and position, and onError moves to the next URL,
 * reporting to the caller only when none is left. Control and query calls go straight to the
 * wrapped player.
 */
package com.iflytek.corebusiness.audioPlayer.multiurl;

import android.content.Context;

import com.iflytek.corebusiness.audioPlayer.IAudioPlayer;
import com.iflytek.corebusiness.audioPlayer.OnAudioPlayerListener;
import com.iflytek.lib.audioplayer.PlayState;

import java.util.ArrayList;
import java.util.List;

/**
 * 一首铃声有多个地址时依次尝试：一个地址出错就换下一个，全部出错才报错
 */
public class MultiUrlAudioPlayer implements IAudioPlayer, OnAudioPlayerListener {
    private final IAudioPlayer mPlayer;
    private OnAudioPlayerListener mListener;
    /**
     * URLs of the current item; never null, since play(List) swaps a null list for an empty one.
     */
    private List<String> mUrls = new ArrayList<>();
    /**
     * Index into mUrls of the URL being tried; play calls reset it to 0.
     */
    private int mUrlIndex;

    public MultiUrlAudioPlayer(IAudioPlayer player) {
        mPlayer = player;
        // This registration is what routes the wrapped player's errors through onError below.
        mPlayer.setOnAudioPlayerListener(this);
    }

    public void play(List<String> urls) {
        // The caller's list is kept by reference, so later changes to it affect which URLs are
        // retried.
        mUrls = urls == null ? new ArrayList<String>() : urls;
        mUrlIndex = 0;
        // With no URL there is nothing to try: onError(-1) finds 0 + 1 < 0 false and passes -1
        // straight to the caller's listener.
        if (mUrls.isEmpty()) {
            onError(-1);
            return;
        }
        mPlayer.play(mUrls.get(0));
    }

    @Override
    public void init(Context context) {
        mPlayer.init(context);
    }

    @Override
    public void setOnAudioPlayerListener(OnAudioPlayerListener listener) {
        mListener = listener;
    }

    @Override
    public void clearAudioPlayerListener(OnAudioPlayerListener listener) {
        // Clears only when the given listener is the one set, so a caller cannot remove a listener
        // set later by someone else.
        if (mListener == listener) {
            mListener = null;
        }
    }

    @Override
    public void play(String url) {
        // A single URL becomes a one-element list, so an error is reported at once with no retry.
        ArrayList<String> urls = new ArrayList<>();
        urls.add(url);
        play(urls);
    }

    @Override
    public void play(String url, float volume) {
        // The volume path skips the URL list; emptying it means an error here reaches the listener
        // directly.
        mUrls = new ArrayList<String>();
        mUrlIndex = 0;
        mPlayer.play(url, volume);
    }

    @Override
    public void playPcm(int sampleRate, int sampleLength, int channel, String path) {
        mPlayer.playPcm(sampleRate, sampleLength, channel, path);
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public void resume() {
        mPlayer.resume();
    }

    @Override
    public void stop() {
        mPlayer.stop();
    }

    @Override
    public void release() {
        mPlayer.release();
    }

    @Override
    public PlayState getPlayState() {
        return mPlayer.getPlayState();
    }

    @Override
    public void seekTo(long time) {
        mPlayer.seekTo(time);
    }

    @Override
    public long getCurPlayTime() {
        return mPlayer.getCurPlayTime();
    }

    @Override
    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public void onPrepareStart() {
        // Each relay checks for a listener, so events arriving while none is set are dropped.
        if (mListener != null) {
            mListener.onPrepareStart();
        }
    }

    @Override
    public void onPrepared() {
        if (mListener != null) {
            mListener.onPrepared();
        }
    }

    @Override
    public void onProgress(int currentPosition, int duration) {
        if (mListener != null) {
            mListener.onProgress(currentPosition, duration);
        }
    }

    @Override
    public void onCompleted() {
        if (mListener != null) {
            mListener.onCompleted();
        }
    }

    @Override
    public void onStopped() {
        if (mListener != null) {
            mListener.onStopped();
        }
    }

    @Override
    public void onRelease() {
        if (mListener != null) {
            mListener.onRelease();
        }
    }

    @Override
    public void onPaused() {
        if (mListener != null) {
            mListener.onPaused();
        }
    }

    @Override
    public void onResumed() {
        if (mListener != null) {
            mListener.onResumed();
        }
    }

    @Override
    public void onError(int errorCode) {
        // 还有下一个地址时换地址重试
        if (mUrlIndex + 1 < mUrls.size()) {
            // Example with three URLs: errors on the first and second move mUrlIndex to 1 then 2;
            // an error on the third finds 2 + 1 < 3 false and falls through to the listener.
            mUrlIndex++;
            mPlayer.play(mUrls.get(mUrlIndex));
            return;
        }
        // Only the last failure's code reaches the listener; codes from earlier URLs are dropped.
        if (mListener != null) {
            mListener.onError(errorCode);
        }
    }

    @Override
    public void onBufferingStart() {
        if (mListener != null) {
            mListener.onBufferingStart();
        }
    }

    @Override
    public void onBufferingEnd() {
        if (mListener != null) {
            mListener.onBufferingEnd();
        }
    }

    @Override
    public void onBufferingUpdate(int percent, int currentPosition, int remainTime, int totalTime) {
        if (mListener != null) {
            mListener.onBufferingUpdate(percent, currentPosition, remainTime, totalTime);
        }
    }

    @Override
    public void onSeekComplete() {
        if (mListener != null) {
            mListener.onSeekComplete();
        }
    }
}
