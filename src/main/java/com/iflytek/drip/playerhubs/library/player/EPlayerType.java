/*
 * Which underlying engine a player wraps, as reported in OriginalPlayerInfo.
 */
package com.iflytek.drip.playerhubs.library.player;

public enum EPlayerType {
    EXO_PLAYER, MEDIA_PLAYER, AUDIO_TRACK
}
