package com.iflytek.kuyin.videoplayer;

import android.media.MediaPlayer;
import android.widget.MediaController;

/**
 * The one video playing in the app: its player, whether its sound is on, and the separate audio
 * track it plays with.
 */
public class KYMediaManager {

    private static KYMediaManager sInstance;

    public MediaController.MediaPlayerControl mediaPlayer;
    /** The separate audio track it plays with, or null. */
    public MediaPlayer audioPlayer;
    public boolean mHasVol = true;
    public String curAudioUrl;

    public static synchronized KYMediaManager instance() {
        if (sInstance == null) {
            sInstance = new KYMediaManager();
        }
        return sInstance;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }
}
