/*
 * Routes each playable item to a player chosen by the item's player type, and forwards playback
 * controls to whichever player is current. The constructor fills an ordered list with audio, PCM
 * and assets players, and can also create a cache stream player that play checks first for items
 * that support audio caching. The context from create and the listener and volume from their
 * setters are stored, then applied to a player only when play selects it, so create should come
 * before play. Switching items stops the current player and releases it if a different player
 * takes over. Controls called with no current player return neutral defaults.
 */
package com.iflytek.player;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class PlayerManager extends BasePlayer
{
	/**
	 * Order is priority: findPlayer takes the first compatible entry, and addPlayer can insert
	 * ahead of the default players.
	 */
	private List<ConcretePlayer> mPlayerList = new ArrayList<ConcretePlayer>();
	/**
	 * Non-null only when constructed with supportCache. It is kept outside mPlayerList, so
	 * isCompatible and findPlayer never consider it.
	 */
	private CacheStreamPlayer mCachePlayer = null;
	private ConcretePlayer mCurPlayer = null;
	private Context mContext;
	private PlayerEventListener mListener;
	/**
	 * -1 means unset. Volume is applied only when vol >= 0 and max > 0 at the moment a player is
	 * selected.
	 */
	private int mVolume = -1;
	private int mMaxVolume = -1;

	public PlayerManager(boolean supportCache)
	{
		registerPlayer(mPlayerList, supportCache);
	}

	/**
	 * 注册音频播放器
	 */
	protected void registerPlayer(List<ConcretePlayer> list, boolean supportCache)
	{
		if (supportCache)
		{
			// Handler() with no arguments binds to the constructing thread's Looper.
			mCachePlayer = new CacheStreamPlayer(new Handler());
		}
		list.add(new AudioPlayer());
		list.add(new PCMPlayer());
		list.add(new AssetsPlayer());
	}

	/**
	 * 
	 * 功能：追加音频播放器
	 * 
	 * @param player
	 *            为空时忽略
	 * 
	 */
	public void appendPlayer(ConcretePlayer player)
	{
		if (player != null)
		{
			mPlayerList.add(player);
		}
	}

	/**
	 * 
	 * 功能：在指定位置插入音频播放器
	 * 
	 * @param player
	 *            为空时忽略
	 * @param pos
	 *            插入位置，越界时忽略
	 * 
	 */
	public void addPlayer(ConcretePlayer player, int pos)
	{
		// pos equal to size appends. With the three default players, pos 3 appends and pos 4 is
		// ignored.
		if (player != null && pos >= 0 && pos <= mPlayerList.size())
		{
			mPlayerList.add(pos, player);
		}
	}

	@Override
	public boolean isCompatible(PlayerType id)
	{
		for (int i = 0; i < mPlayerList.size(); i++)
		{
			ConcretePlayer player = mPlayerList.get(i);
			if (player.isCompatible(id))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isFetchingRealUrl()
	{
		if (mCurPlayer != null)
		{
			return mCurPlayer.isFetchingRealUrl();	
		}
		return false;
	}

	@Override
	public void create(Context context)
	{
		mContext = context;
	}

	@Override
	public void release()
	{
		if (mCurPlayer != null)
		{
			mCurPlayer.release();
			mCurPlayer = null;
		}
	}

	@Override
	public int play(PlayableItem item)
	{
		// Runs before the null check, so a null item still stops playback and leaves the current
		// player in place.
		stop();
		ConcretePlayer oldPlayer = null;
		
		if (item == null)
		{
			return -1;
		}
		
		// The old player is kept aside because the lookup below may return the same instance, and
		// that one must not be released.
		oldPlayer = mCurPlayer;
		mCurPlayer = null;
		
		// The cache player wins over the list only if the item opts into audio cache and the cache
		// player accepts its type.
		if (mCachePlayer != null && item.isSupportAudioCache() && mCachePlayer.isCompatible(item.getPlayerID()))
		{
			mCachePlayer.create(mContext);
			mCachePlayer.setPlayerListener( mListener);
			if (mVolume >= 0 && mMaxVolume > 0)
			{
				mCachePlayer.setVolume( mVolume, mMaxVolume);
			}
			// 查找到兼容的播放器，初始化
			mCurPlayer = mCachePlayer;
		}

		if (mCurPlayer == null)
		{
			// Also selects, creates and configures a list player whenever the cache path was
			// skipped.
			mCurPlayer = findPlayer(item.getPlayerID());
		}

		if (oldPlayer != null && mCurPlayer != oldPlayer)
		{
			oldPlayer.release();
		}
		
		// Without a compatible player, mCurPlayer stays null, so the later controls return their
		// defaults.
		if (mCurPlayer == null)
		{
			return -1;
		}
		return mCurPlayer.play(item);
	}

	@Override
	public boolean pause()
	{
		if (mCurPlayer != null)
		{
			return mCurPlayer.pause();
		}
		return false;
	}

	@Override
	public boolean resume()
	{
		if (mCurPlayer != null)
		{
			return mCurPlayer.resume();
		}
		return false;
	}

	@Override
	public int stop()
	{
		if (mCurPlayer != null)
		{
			mCurPlayer.stop();
		}
		return 0;
	}

	@Override
	public PlayState getState()
	{
		if (mCurPlayer != null)
		{
			return mCurPlayer.getState();
		}
		return PlayState.UNINIT;
	}

	@Override
	public void setPlayerListener(PlayerEventListener listener)
	{
		// Stored so that players selected by later play calls also receive it.
		mListener = listener;
		if (mCurPlayer != null)
		{
			mCurPlayer.setPlayerListener( listener);
		}
	}

	private ConcretePlayer findPlayer(PlayerType id)
	{
		for (int i = 0; i < mPlayerList.size(); i++)
		{
			ConcretePlayer player = mPlayerList.get(i);
			if (player.isCompatible(id))
			{
				// create runs on every selection, even if this player was the previous one.
				player.create(mContext);
				player.setPlayerListener( mListener);
				if (mVolume >= 0 && mMaxVolume > 0)
				{
					player.setVolume( mVolume, mMaxVolume);
				}
				// 查找到兼容的播放器，初始化
				return player;
			}
		}
		return null;
	}

	@Override
	public int getDuration()
	{
		if (mCurPlayer != null)
		{
			return mCurPlayer.getDuration();
		}
		return 0;
	}

	@Override
	public int getCurrentTime()
	{
		if (mCurPlayer != null)
		{
			return mCurPlayer.getCurrentTime();
		}
		return 0;
	}

	@Override
	public int seekTo(int ms)
	{
		if (mCurPlayer != null)
		{
			mCurPlayer.seekTo(ms);
		}
		return 0;
	}

	@Override
	public boolean isPlaying()
	{
		if (mCurPlayer != null)
		{
			return mCurPlayer.isPlaying();
		}
		return false;
	}

	/**
	 * 保存音量，在下次选择播放器时生效
	 */
	@Override
	public void setVolume(int vol, int max)
	{
		// Not pushed to the current player. For example, setVolume(5, 10) during playback takes
		// effect on the next play.
		mVolume = vol;
		mMaxVolume = max;
	}
}
