/*
 * A network item holding a direct URL. It opts into audio cache, so PlayerManager can route it to
 * the cache player. It also chooses segmented download from the current network type.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.player.UrlMusicItem;
import com.iflytek.utility.ApnUtil;

public class NetUrlItem extends UrlMusicItem
{
	/**
	 * -1 stays when no id is given. Items are the same only when their ids are equal.
	 */
	private int mId = -1;
	private Context mContext;

	public NetUrlItem(Context c)
	{
		mContext = c;
	}
	
	/**
	 * 
	 * @param id 条目标识，用于判断是否为同一条目
	 * @param c 		-- 如果为空，则会使用分块下载
	 */
	public NetUrlItem(String url, int id, Context c)
	{
		mUrl = url;
		mId = id;
		mContext = c;
	}
	
	public NetUrlItem(String url, Context c)
	{
		mUrl = url;
		mContext = c;
	}

	public void setItemId(int id)
	{
		mId = id;
	}
	
	public int getItemId()
	{
		return mId;
	}

	private String mUrl;

	public void setUrl(String url)
	{
		mUrl = url;
	}

	@Override
	public PlayerType getPlayerID()
	{
		return PlayerType.TypeNetMusic;
	}

	@Override
	public boolean isDependonNetwork()
	{
		return true;
	}

	@Override
	public String getUrl()
	{
		return mUrl;
	}

	@Override
	public PlayableItemType getItemType()
	{

		return PlayableItemType.Type_Url;
	}

	@Override
	protected boolean isTheSame(PlayableItem item)
	{

		if (item == null || !(item instanceof NetUrlItem))
		{
			return false;
		}
		NetUrlItem n = (NetUrlItem) item;
		// Needs equal ids and URLs that differ at most in letter case. With ids 3 and 4, the same
		// URL does not match.
		return mId == n.mId && mUrl != null && mUrl.equalsIgnoreCase(n.mUrl);
	}
	
	@Override
	public boolean isSupportAudioCache()
	{
		return true;
	}
	
	/**
	 * wifi下不分块下载，其它网络或无法获取context时分块下载
	 */
	@Override
	public boolean useSegmentedDownload() 
	{
		if (mContext == null)
		{
			return true;
		}
		String network = ApnUtil.getApn(mContext);
		
		// An unknown network type counts as Wifi, which means no segmented download.
		if (network == null)
		{
			network = "Wifi";
		}
		// Any network other than Wifi, compared after trimming and ignoring case, uses segmented
		// download.
		return !("Wifi".equalsIgnoreCase(network.trim()));
	}
}
