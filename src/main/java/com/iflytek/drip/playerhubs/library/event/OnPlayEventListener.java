/*
 * Callbacks a player fires over its lifecycle, from preparing through progress, pauses, buffering
 * and seeks to completion, stop, release or an error code.
 */
package com.iflytek.drip.playerhubs.library.event;

/**
 * Playback events of a player.
 */
public interface OnPlayEventListener {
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
