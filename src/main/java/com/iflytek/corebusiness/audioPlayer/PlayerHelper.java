/*
 * Process-wide source of two players, each built lazily on first request: a plain DripAudioPlayer,
 * and a MultiUrlAudioPlayer wrapping a second, separately created DripAudioPlayer.
 */
package com.iflytek.corebusiness.audioPlayer;

import com.iflytek.corebusiness.audioPlayer.multiurl.MultiUrlAudioPlayer;
import com.iflytek.corebusiness.config.AppConfig;

/**
 * 播放器实例：单地址播放器（DripAudioPlayer）和多地址播放器
 */
public class PlayerHelper {
    private static PlayerHelper sInstance;

    private IAudioPlayer mPlayer;
    private MultiUrlAudioPlayer mMultiUrlAudioPlayer;

    public static synchronized PlayerHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PlayerHelper();
        }
        return sInstance;
    }

    /**
     * Synchronized, so two threads asking at once get the same instance.
     */
    public synchronized IAudioPlayer getPlayer() {
        if (mPlayer == null) {
            mPlayer = new DripAudioPlayer();
            // Uses the application context that AppConfig.init stored, as it stands at the first
            // call.
            mPlayer.init(AppConfig.mApplictaionContext);
        }
        return mPlayer;
    }

    public synchronized MultiUrlAudioPlayer getMultiUrlAudioPlayer() {
        if (mMultiUrlAudioPlayer == null) {
            DripAudioPlayer player = new DripAudioPlayer();
            player.init(AppConfig.mApplictaionContext);
            mMultiUrlAudioPlayer = new MultiUrlAudioPlayer(player);
        }
        return mMultiUrlAudioPlayer;
    }
}
