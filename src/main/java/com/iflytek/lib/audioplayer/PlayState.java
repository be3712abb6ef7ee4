package com.iflytek.lib.audioplayer;

/**
 * State of the newer program's audio player.
 */
public enum PlayState {
    UNINIT,
    READY,
    OPENING,
    PREPARE,
    PLAYING,
    PAUSED
}
