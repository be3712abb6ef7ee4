/*
 * Lets a list update its playing row by index: state, progress, or a full refresh.
 */
package com.iflytek.corebusiness.audioPlayer;

import com.iflytek.lib.audioplayer.PlayState;

/**
 * 列表中正在播放的一项的状态、进度变化
 */
public interface IPlayStatusChange {

    void updatePlayState(int index, PlayState state);

    void updatePlayProgress(int index, int progress);

    void refreshPlayItem(int index);
}
