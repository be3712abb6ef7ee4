/*
 * A network music item identified by a string id. It reports the net-music player type and network
 * dependency, returns no URL and starts no request.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.player.UrlMusicItem;

public class NetMusicItem extends UrlMusicItem
{
	private String mId;

	public NetMusicItem(String id)
	{
		mId = id;
	}

	@Override
	public PlayerType getPlayerID()
	{
		return PlayerType.TypeNetMusic;
	}

	@Override
	public String getUrl()
	{
		return null;
	}

	@Override
	public void requestUrl(Context context, RequestUrlListener listener)
	{
	}

	/**
	 * 撤消获取真实url的请求，如果请求已经获取，则执行响应的操作
	 * 
	 */
	public void cancelReqeust()
	{
	}

	@Override
	public PlayableItemType getItemType()
	{
		return PlayableItemType.Type_Network;
	}

	@Override
	public boolean isDependonNetwork()
	{
		return true;
	}

	@Override
	protected boolean isTheSame(PlayableItem item)
	{
		if (item == null || !(item instanceof NetMusicItem))
		{
			return false;
		}
		if (mId == null)
		{
			return false;
		}
		NetMusicItem n = (NetMusicItem) item;
		// Ids are compared ignoring case, and a null own id never matches.
		return mId != null && item != null && mId.equalsIgnoreCase(n.mId);
	}

}
