/*
 * Process-wide holder for a PlayerService handed in through setPlayer; getPlayer returns null
 * until setPlayer has run and afterwards whatever was set last.
 */
package com.iflytek.corebusiness.audioPlayer;

import com.iflytek.lib.audioplayer.PlayerService;

/**
 * 本地音频播放服务（lib.audioplayer.PlayerService）的实例，服务启动后由 setPlayer 交来
 */
public class OldPlayerHelper {
    private static OldPlayerHelper sInstance;

    private PlayerService mPlayer;

    public static synchronized OldPlayerHelper getInstance() {
        if (sInstance == null) {
            sInstance = new OldPlayerHelper();
        }
        return sInstance;
    }

    public void setPlayer(PlayerService player) {
        mPlayer = player;
    }

    public PlayerService getPlayer() {
        return mPlayer;
    }
}
