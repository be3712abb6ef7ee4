/*
 * Playback events a player reports to its listener; MultiUrlAudioPlayer relays each unchanged
 * except onError, which it holds back while another URL remains to try.
 */
package com.iflytek.corebusiness.audioPlayer;

/**
 * 播放器事件
 */
public interface OnAudioPlayerListener {

    void onPrepareStart();

    void onPrepared();

    void onProgress(int currentPosition, int duration);

    void onCompleted();

    void onStopped();

    void onRelease();

    void onPaused();

    void onResumed();

    void onError(int errorCode);

    void onBufferingStart();

    void onBufferingEnd();

    void onBufferingUpdate(int percent, int currentPosition, int remainTime, int totalTime);

    void onSeekComplete();
}
