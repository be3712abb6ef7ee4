/*
 * Base for items a player can play: each names its item type and player type, and isTheSameItem
 * compares items of one class through isTheSame. The other hooks return false unless a subclass
 * overrides them.
 */
package com.iflytek.player;

/**
 * 可播放条目
 */
public abstract class PlayableItem
{
	public enum PlayableItemType
	{
		Type_Assets, Type_Local, Type_Network, Type_Res, Type_TTS, Type_Url
	}

	/**
	 * 获取真实播放地址的监听
	 */
	public interface RequestUrlListener
	{
		public void onReqeustUrlStart();

		public void onRequestUrlComplete(String url, int err, String desc);

		public void onReqeustUrlCancel();
	}

	public abstract PlayableItemType getItemType();

	public abstract PlayerType getPlayerID();

	/**
	 * Called only after isTheSameItem has checked that item is non-null and of this exact class,
	 * so implementations may cast it.
	 */
	protected abstract boolean isTheSame(PlayableItem item);

	/**
	 * 是否为同一条目，item为空或类型不同时返回false
	 */
	public boolean isTheSameItem(PlayableItem item)
	{
		return item != null && item.getClass() == getClass() && isTheSame(item);
	}

	public boolean isDependonSDCard()
	{
		return false;
	}

	public boolean isDependonNetwork()
	{
		return false;
	}

	/**
	 * 是否可以边下载边播放并缓存
	 */
	public boolean isSupportAudioCache()
	{
		return false;
	}

	/**
	 * 是否分块下载
	 */
	public boolean useSegmentedDownload()
	{
		return false;
	}
}
