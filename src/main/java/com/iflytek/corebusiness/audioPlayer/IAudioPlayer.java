/*
 * Common contract for audio players: prepare with init, attach an OnAudioPlayerListener for
 * events, then play a URL or PCM file, control playback, and query state, position and length.
 */
package com.iflytek.corebusiness.audioPlayer;

import android.content.Context;

import com.iflytek.lib.audioplayer.PlayState;

/**
 * 音频播放器
 */
public interface IAudioPlayer {

    void init(Context context);

    void setOnAudioPlayerListener(OnAudioPlayerListener listener);

    void clearAudioPlayerListener(OnAudioPlayerListener listener);

    void play(String url);

    void play(String url, float volume);

    void playPcm(int sampleRate, int sampleLength, int channel, String path);

    void pause();

    void resume();

    void stop();

    void release();

    PlayState getPlayState();

    void seekTo(long time);

    long getCurPlayTime();

    long getDuration();
}
