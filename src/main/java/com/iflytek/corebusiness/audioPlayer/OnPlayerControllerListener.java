/*
 * Callbacks through which a player controller asks the screen whether to continue playing and
 * tells it about index changes and stops.
 */
package com.iflytek.corebusiness.audioPlayer;

/**
 * PlayerController 向界面询问、通知
 */
public interface OnPlayerControllerListener {

    void restorePlayListStatus();

    void onPlayIndexChanged(IPlayResItem item, int index, boolean userClickedPlay);

    void onAskIsContinuallyPlayAtPhoneNet();

    boolean canPlayNext(int nextIndex);

    void onPlayerStop(IPlayResItem item, int index, int curPlayTime, int duration, boolean userClickedPlay);
}
