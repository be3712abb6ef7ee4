/*
 * A playable item naming an app resource by integer id. It reports the resource-music player type,
 * and two items are the same when their ids are equal.
 */
package com.iflytek.player.item;

import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;

public class ResMusicItem extends PlayableItem
{
	@Override
	public PlayerType getPlayerID()
	{
		return PlayerType.TypeResMusic;
	}

	/**
	 * 资源Id
	 */
	private int mResId;

	/**
	 * The id stays 0 until setResId is called.
	 */
	public ResMusicItem()
	{
	}

	public ResMusicItem(int resId)
	{
		mResId = resId;
	}

	public void setResId(int resId)
	{
		mResId = resId;
	}

	public int getResId()
	{
		return mResId;
	}

	@Override
	public PlayableItemType getItemType()
	{
		return PlayableItemType.Type_Res;
	}
	
	@Override
	protected boolean isTheSame(PlayableItem item)
	{
		if (item == null || !(item instanceof ResMusicItem))
		{
			return false;
		}
		ResMusicItem r = (ResMusicItem)item;
		// Only the resource id decides sameness.
		return mResId == r.mResId;
	}
}
