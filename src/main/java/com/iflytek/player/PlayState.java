/*
 * Player states, from not created through paused; AssetsPlayer reports UNINIT when it has no
 * player.
 */
package com.iflytek.player;

/**
 * 播放状态
 */
public enum PlayState
{
	UNINIT, OPENING, READY, PREPARE, PLAYING, PAUSED
}
