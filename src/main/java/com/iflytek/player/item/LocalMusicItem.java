/*
 * Plays a local file whose URL is its stored path. No request is needed, and the item reports a
 * dependency on the SD card.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.player.UrlMusicItem;

public class LocalMusicItem extends UrlMusicItem
{
	private String mPath;

	public LocalMusicItem(String path)
	{
		mPath = path;
	}

	public void setPath(String path)
	{
		mPath = path;
	}

	@Override
	public String getUrl()
	{
		if (mPath == null)
		{
			// An unset path throws instead of returning null.
			throw new IllegalArgumentException("本地音乐：没有设置路径");
		}
		return mPath;
	}

	@Override
	public PlayerType getPlayerID()
	{
		return PlayerType.TypeLocalMusic;
	}

	@Override
	public void requestUrl(Context context, RequestUrlListener listener)
	{
		// 无需执行任何操作
	}

	/**
	 * 撤消获取真实url的请求，如果请求已经获取，则执行响应的操作
	 * 
	 */
	public void cancelReqeust()
	{
		// 无需执行任何操作
	}

	@Override
	public boolean isDependonSDCard()
	{
		return true;
	}

	@Override
	public PlayableItemType getItemType()
	{
		return PlayableItemType.Type_Local;
	}

	@Override
	protected boolean isTheSame(PlayableItem item)
	{
		if (item == null || !(item instanceof LocalMusicItem))
		{
			return false;
		}
		if (mPath == null)
		{
			return false;
		}
		String selfPath = mPath;
		// Strips the leading "/mnt" and keeps the slash, so "/mnt/sdcard/a.mp3" and
		// "/sdcard/a.mp3" compare equal.
		if (selfPath.startsWith("/mnt/"))
		{
			selfPath = mPath.substring(4);
		}

		LocalMusicItem n = (LocalMusicItem) item;
		String otherSelfPath = n.mPath;
		if (otherSelfPath == null)
		{
			return false;
		}
		else if (otherSelfPath.startsWith("/mnt/"))
		{
			otherSelfPath = n.mPath.substring(4);
		}
		// The comparison ignores case, so "/sdcard/A.MP3" matches "/sdcard/a.mp3".
		return selfPath.equalsIgnoreCase(otherSelfPath);
	}
}
