package com.iflytek.drip.playerhubs.library.player;

import com.iflytek.drip.playerhubs.library.datasource.DataSource;
import com.iflytek.drip.playerhubs.library.datasource.IDataSource;
import com.iflytek.drip.playerhubs.library.event.OnPlayEventListener;

/**
 * A player. Each player takes its data source as one of the two types; the other form hands on
 * to it.
 */
public interface IPlayer {
    int getCurrentPosition();

    int getDuration();

    void setPlayEventListener(OnPlayEventListener listener);

    boolean isPlaying();

    void pause();

    void seekTo(int position);

    void setLooping(boolean looping);

    void setVolume(float... volume);

    void start();

    void stop();

    void release();

    OriginalPlayerInfo getPlayerInfo();

    default void setDataSource(DataSource dataSource) {
        setDataSource((IDataSource) dataSource);
    }

    default void setDataSource(IDataSource dataSource) {
        setDataSource((DataSource) dataSource);
    }
}
