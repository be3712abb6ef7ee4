/*
 * Declares the controls every player offers: creating and releasing, playing, pausing, seeking,
 * state and position queries, and the event listener. setVolume is the only one with a default,
 * and that default does nothing.
 */
package com.iflytek.player;

import android.content.Context;

/**
 * 播放器接口，PlayerManager与各具体播放器共用
 */
public abstract class BasePlayer
{
	public abstract boolean isCompatible(PlayerType id);

	public abstract boolean isFetchingRealUrl();

	public abstract void create(Context context);

	public abstract void release();

	/**
	 * AssetsPlayer returns 0 on success and a negative code when it refuses.
	 */
	public abstract int play(PlayableItem item);

	public abstract boolean pause();

	public abstract boolean resume();

	public abstract int stop();

	public abstract int seekTo(int ms);

	public abstract PlayState getState();

	public abstract void setPlayerListener(PlayerEventListener listener);

	public abstract int getDuration();

	public abstract int getCurrentTime();

	public abstract boolean isPlaying();

	/**
	 * 设置音量，默认不做处理
	 */
	public void setVolume(int vol, int max)
	{
	}
}
