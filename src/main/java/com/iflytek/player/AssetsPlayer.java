/*
 * Adapts MusicPlayer to BasePlayer for assets items. create builds the MusicPlayer once, and play
 * passes it the item's file descriptor, start offset and length. The other calls forward to it, or
 * give false, 0 or UNINIT before create and after release. mListener keeps the event listener, so
 * it is attached whether it is set before or after create.
 */
package com.iflytek.player;

import android.content.Context;

/**
 * 播放assets中的音频，经MusicPlayer按文件描述符及其字节范围播放
 */
public class AssetsPlayer extends ConcretePlayer
{
	private MusicPlayer mPlayer;

	private PlayerEventListener mListener;

	@Override
	public boolean isCompatible(PlayerType id)
	{
		return id == PlayerType.TypeAssets;
	}

	@Override
	public boolean isFetchingRealUrl()
	{
		return false;
	}

	@Override
	public void create(Context c)
	{
		if (null == mPlayer)
		{
			mPlayer = new MusicPlayer(c);
			if (mListener != null)
			{
				mPlayer.addPlayerListener(mListener);
			}
		}
	}

	@Override
	public void release()
	{
		if (mPlayer != null)
		{
			mPlayer.stop();
			mPlayer.release();
			// Set to null so that a later create builds a new MusicPlayer.
			mPlayer = null;
		}
	}

	@Override
	public int play(PlayableItem item)
	{
		if (!isCompatible(item.getPlayerID()))
		{
			// -2 means an item of another player type; -5 means create has not run, or release has
			// dropped the player.
			return -2;
		}
		if (null == mPlayer)
		{
			return -5;
		}
		// An item whose player id is TypeAssets must be an AssetsPlayItem, or this cast throws.
		AssetsPlayItem it = (AssetsPlayItem) item;
		mPlayer.play(it.getFileDescriptor(), it.getStartOffset(), it.getLength());
		return 0;
	}

	@Override
	public boolean pause()
	{
		return mPlayer != null ? mPlayer.pause() : false;
	}

	@Override
	public boolean resume()
	{
		return mPlayer != null ? mPlayer.resume() : false;
	}

	@Override
	public int stop()
	{
		if (mPlayer != null)
		{
			mPlayer.stop();
		}
		return 0;
	}

	@Override
	public int seekTo(int ms)
	{
		if (mPlayer != null)
		{
			mPlayer.seekToProgress(ms);
		}
		return 0;
	}

	@Override
	public PlayState getState()
	{
		return mPlayer != null ? mPlayer.getState() : PlayState.UNINIT;
	}

	@Override
	public void setPlayerListener(PlayerEventListener l)
	{
		// The old listener is removed before the new one is added, so setting it again never
		// delivers an event twice.
		if (mPlayer != null && mListener != null)
		{
			// PlayerManager sets the listener each time it picks this player
			mPlayer.removePlayerListener(mListener);
		}
		mListener = l;
		if (mPlayer != null && mListener != null)
		{
			mPlayer.addPlayerListener(mListener);
		}
	}

	@Override
	public int getDuration()
	{
		return mPlayer != null ? mPlayer.getDuration() : 0;
	}

	@Override
	public int getCurrentTime()
	{
		return mPlayer != null ? mPlayer.getCurrentTime() : 0;
	}

	@Override
	public boolean isPlaying()
	{
		return mPlayer != null ? mPlayer.getMediaPlayState() : false;
	}
}
