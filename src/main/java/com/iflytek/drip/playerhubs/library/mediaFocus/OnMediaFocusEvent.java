/*
 * Callbacks for audio focus changes, each naming the affected player; onFocusEvent carries the raw
 * focus change value.
 */
package com.iflytek.drip.playerhubs.library.mediaFocus;

import com.iflytek.drip.playerhubs.library.player.IPlayer;

/**
 * Audio focus changes for a player.
 */
public interface OnMediaFocusEvent {
    void onFocusEvent(int focusChange, IPlayer player);

    void onFocusStop(IPlayer player);

    void onFocusPause(IPlayer player);

    void onFocusResume(IPlayer player);
}
