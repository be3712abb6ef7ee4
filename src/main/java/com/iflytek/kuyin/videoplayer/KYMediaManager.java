package com.iflytek.kuyin.videoplayer;

import android.media.MediaPlayer;

/**
 * The one video playing in the app: its player, whether its sound is on, and the separate audio
 * track it plays with.
 */
public class KYMediaManager {

    private static KYMediaManager sInstance;

    public MediaPlayer mediaPlayer;
    public boolean mHasVol = true;
    public String curAudioUrl;

    public static synchronized KYMediaManager instance() {
        if (sInstance == null) {
            sInstance = new KYMediaManager();
        }
        return sInstance;
    }

    public boolean isPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }
}
