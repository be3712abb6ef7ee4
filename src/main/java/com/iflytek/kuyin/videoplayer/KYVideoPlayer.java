package com.iflytek.kuyin.videoplayer;

/**
 * Pauses and resumes the video KYMediaManager holds, with its separate audio track, when its page
 * leaves and comes back.
 */
public class KYVideoPlayer {

    public static void onPause() {
        KYMediaManager manager = KYMediaManager.instance();
        if (manager.isPlaying()) {
            manager.mediaPlayer.pause();
            if (manager.audioPlayer != null) {
                manager.audioPlayer.pause();
            }
        }
    }

    public static void onResume() {
        KYMediaManager manager = KYMediaManager.instance();
        if (manager.mediaPlayer != null && !manager.isPlaying()) {
            manager.mediaPlayer.start();
            if (manager.audioPlayer != null) {
                manager.audioPlayer.start();
            }
        }
    }
}
