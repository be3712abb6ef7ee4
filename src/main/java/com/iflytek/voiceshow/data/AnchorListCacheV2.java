/*
 * Keeps one process-wide holder of the anchor list result and the id of the anchor being played.
 * The id is restored from shared preferences when the holder is first created, and written back
 * only when saveCurrentAnchor is called. setAnchorList accepts the list once and checks the
 * restored id against it. getCurrentAnchor and getCurrentAnchorIndex then scan the list by that id
 * on every call, so the choice is kept only as an id. release clears the static holder, so the
 * next getInstance reloads the saved id.
 */
package com.iflytek.voiceshow.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult.AnchorItem;

import java.util.List;

/**
 * 缓存主播列表及当前播放的主播
 */
public class AnchorListCacheV2
{
	/**
	 * Created lazily by getInstance and set back to null by release.
	 */
	private static AnchorListCacheV2 mInstance = null;
	
	private static final String CURRENT_ANCHOR_FILE_NAME = "com.iflytek.anchorlistv2.xml";
	private static final String KEY_CURRENT_ANCHOR_ID = "current_anchor_idv2";

	private QueryAnchorListResult mResult = null;
	
	private String mCurrentAnchorId = null;
	
	
	/**
	 * The Context is used only on the first call, to read the saved id; later calls return the
	 * same holder and ignore it.
	 */
	public static AnchorListCacheV2 getInstance(Context cxt)
	{
		if (mInstance == null)
		{
			mInstance = new AnchorListCacheV2();
			mInstance.load(cxt);
		}
		
		return mInstance;
	}
	
	/**
	 * 
	 * 设置播放主播列表（如果之前已经设置，此函数调用无效）
	 *
	 * @param result
	 */
	public void setAnchorList(QueryAnchorListResult result)
	{
		// Takes only a non-empty list, and only while no list is held, so a second call has no
		// effect until release drops the holder.
		if (result != null && result.getAnchorListSize() > 0 && mResult == null)
		{
			List<AnchorItem> list = result.getAnchorList();
			AnchorItem curItem = list.get(0);
			
			// A restored id must still name an anchor in the new list, otherwise the first anchor
			// is chosen. Example: saved "b" with list [a, b] stays "b"; saved "c" becomes "a".
			if (mCurrentAnchorId != null)
			{
				/**
				 * 如果新的列表中找不到之前保存的主播id，
				 * 则将第一个存在的主播id 赋值给mCurrentAnchorId
				 */
				String id0 = curItem.mId;
				
				mResult = result;
				
				int size = mResult.getAnchorListSize();
				AnchorItem curItem1 = null;
				for (int i = 0; i < size; i++)
				{
					curItem1 = list.get(i);
					
					if (curItem1 != null 
							&& mCurrentAnchorId.equals(curItem1.mId))
					{
						break;
					}
				}
				
				// After the loop curItem1 is either the matching item or the last item scanned, so
				// a failed comparison here means no match was found.
				if (curItem1 == null || !mCurrentAnchorId.equals(curItem1.mId))
				{
					/**新列表不存在当前id，默认用第一个*/
					mCurrentAnchorId = id0;
				}
			}
			else
			{
				/**
				 * 第一次设置当前主播，则默认赋值为当前结果集第一个主播
				 */
				mResult = result;
				mCurrentAnchorId = curItem.mId;
			}
			
		}
	}
	
	/**
	 * 设置播放主播
	 *
	 * @param item
	 */
	public void setCurrentAnchor(AnchorItem item)
	{
		if (item != null)
		{
			// Only the id is stored and it is not checked against the list, so getCurrentAnchor
			// returns null if no item has this id.
			mCurrentAnchorId = item.mId;
		}
	}
	
	/**
	 * 获取当前播放的主播
	 *
	 * @return
	 */
	public AnchorItem getCurrentAnchor()
	{
		// Returns null when no id is set, no list is held, or no item carries the id.
		if (mCurrentAnchorId != null &&
				mResult != null && mResult.getAnchorListSize() > 0)
		{
			int size = mResult.getAnchorListSize();
			AnchorItem item = null;
			for (int i = 0; i < size; i++)
			{
				item = mResult.getAnchorList().get(i);
				if (mCurrentAnchorId.equals(item.mId))
				{
					return item;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * 获取当前播放的主播的列表索引号
	 *
	 * @return
	 */
	public int getCurrentAnchorIndex()
	{
		// Returns -1 in the same cases where getCurrentAnchor returns null.
		if (mCurrentAnchorId != null &&
				mResult != null && mResult.getAnchorListSize() > 0)
		{
			int size = mResult.getAnchorListSize();
			AnchorItem item = null;
			for (int i = 0; i < size; i++)
			{
				item = mResult.getAnchorList().get(i);
				if (mCurrentAnchorId.equals(item.mId))
				{
					return i;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * 
	 * 保存当前播放主播
	 *
	 * @param cxt
	 */
	public void saveCurrentAnchor(Context cxt)
	{
		// With no id set nothing is written, so any previously saved id is kept.
		if (mCurrentAnchorId != null)
		{
			SharedPreferences sp = cxt.getSharedPreferences(CURRENT_ANCHOR_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(KEY_CURRENT_ANCHOR_ID, mCurrentAnchorId);
			
			editor.commit();
		}
	}
	
	/**
	 * 
	 * 恢复当前播放主播
	 * 
	 * @param cxt
	 */
	private void load(Context cxt)
	{
		SharedPreferences sp = cxt.getSharedPreferences(CURRENT_ANCHOR_FILE_NAME, Context.MODE_PRIVATE);
		// A null default leaves setAnchorList to pick the first anchor.
		mCurrentAnchorId = sp.getString(KEY_CURRENT_ANCHOR_ID, null);
	}
	
	/**
	 * 获取结果集合 
	 *
	 * @return
	 */
	public QueryAnchorListResult getResult()
	{
		return mResult;
	}
	
	public void release(Context cxt)
	{
		// Only the static reference is cleared; code still holding the old holder keeps its list
		// and id.
		if (mInstance != null)
		{
			mInstance = null;
		}
	}
}
