package com.iflytek.kuyin.videoplayer;

/**
 * Pauses and resumes the video KYMediaManager holds, when its page leaves and comes back.
 */
public class KYVideoPlayer {

    public static void onPause() {
        KYMediaManager manager = KYMediaManager.instance();
        if (manager.isPlaying()) {
            manager.mediaPlayer.pause();
        }
    }

    public static void onResume() {
        KYMediaManager manager = KYMediaManager.instance();
        if (manager.mediaPlayer != null && !manager.isPlaying()) {
            try {
                manager.mediaPlayer.start();
            } catch (IllegalStateException e) {
                manager.mediaPlayer = null;
            }
        }
    }
}
