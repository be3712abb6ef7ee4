/*
 * Lifecycle stages of a player, from uninitialised through opening to playing or paused.
 */
package com.iflytek.drip.playerhubs.library.player;

public enum PlayState {
    UNINIT, OPENING, READY, PLAYING, PAUSED
}
