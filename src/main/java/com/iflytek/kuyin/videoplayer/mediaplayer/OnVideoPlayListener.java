/*
 * Callbacks that VideoPlayer forwards from its MediaPlayer; the value onError returns becomes the
 * player's own handled-or-not result.
 */
package com.iflytek.kuyin.videoplayer.mediaplayer;

import android.media.MediaPlayer;

/**
 * Events of a VideoPlayer.
 */
public interface OnVideoPlayListener {

    void onBufferingUpdate(MediaPlayer mp, int percent);

    void onCompletion(MediaPlayer mp);

    boolean onError(MediaPlayer mp, int what, int extra);

    void onPrepared(MediaPlayer mp);

    void onSeekComplete(MediaPlayer mp);
}
