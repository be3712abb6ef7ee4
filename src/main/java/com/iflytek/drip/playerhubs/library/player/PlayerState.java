/*
 * Player outcomes, including stopped, completed and error as well as playing or paused.
 */
package com.iflytek.drip.playerhubs.library.player;

public enum PlayerState {
    UNINIT, STOPPED, PLAYING, PAUSED, COMPLETED, ERROR
}
