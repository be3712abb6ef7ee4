package com.iflytek.corebusiness.audioPlayer;

import com.iflytek.lib.audioplayer.PlayState;

/**
 * 播放器的最小播放单元
 *
 */
public interface IPlayResItem {
    /**
     * Values returned by getResType.
     */
    int PLAY_ITEM_TYPE_RING_RES = 1; // 铃音类型
    int PLAY_ITEM_TYPE_LOCAL_AUDIO = 2; // 本地音频文件

    /**
     * 获得资源的id
     *
     * @return
     */
    String getResId();

    /**
     * 获得资源类型
     *
     * @return
     */
    int getResType();

    /**
     * 获取播放路径
     *
     * @return
     */
    String getResPlayPath();

    /**
     * 获得播放状态
     *
     * @return
     */
    PlayState getPlayState();

    /**
     * 更新播放状态
     *
     * @param state
     */
    void updatePlayState(PlayState state);

    /**
     * 更新播放进度
     *
     * @param progress
     */
    void updatePlayProgress(int progress);

    /**
     * 获得播放进度
     *
     * @return
     */
    int getPlayProgress();
}
