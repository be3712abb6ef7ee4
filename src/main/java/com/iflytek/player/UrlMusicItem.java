/*
 * Base for items whose audio is found through a URL that may be fetched asynchronously. Subclasses
 * fetch in requestUrl after calling this version to store the listener, then report through
 * notifyRequestUrlResult. The class also carries an optional cache file path.
 */
package com.iflytek.player;

import android.content.Context;

/**
 * 可播放的url定义
 * 
 */
public abstract class UrlMusicItem extends PlayableItem
{
	private RequestUrlListener mListener;
	private String mCacheFile;

	public UrlMusicItem()
	{
	}

	public UrlMusicItem(String cacheFile)
	{
		mCacheFile = cacheFile;
	}

	public void setCacheFile(String cacheFile)
	{
		mCacheFile = cacheFile;
	}

	public String getCacheFile()
	{
		return mCacheFile;
	}

	/**
	 * 
	 * 获取Url
	 * 
	 * @return url，默认为空
	 * 
	 */
	public String getUrl()
	{
		return null;
	}

	/**
	 * 
	 * 根据需要，执行请求url操作
	 * 
	 * @param listener
	 *            请求结果的监听
	 * 
	 */
	public void requestUrl(Context context, RequestUrlListener listener)
	{
		// Stores the listener only. Fetching subclasses call this first so that their later
		// results reach it.
		mListener = listener;
	}

	/**
	 * 
	 * 撤消获取真实url的请求，如果请求已经获取，则执行响应的操作
	 * 
	 */
	public void cancelReqeust()
	{

	}

	/**
	 * 通知获取url请求的结果
	 * 
	 * @param url
	 * @param retCode
	 * @param desc
	 */
	protected void notifyRequestUrlResult(String url, int retCode, String desc)
	{
		// With no listener set, the result is dropped.
		if (mListener != null)
		{
			mListener.onRequestUrlComplete(url, retCode, desc);
		}
	}
}
