package com.iflytek.drip.playerhubs.library.player;

import com.iflytek.drip.playerhubs.library.source.PlayerDataSource;

/**
 * A player over the platform MediaPlayer, fed by a {@link PlayerDataSource}.
 */
public interface PlayerControl extends IPlayer {
    void setDataSource(PlayerDataSource source);

    void setStreamType(int streamType);
}
