/*
 * Describes one share target account: credentials, bind state, bind URL, display name and a logo
 * bitmap. The logo is set only by setLogo or decodeBitmapFromResource, and is freed by
 * releaseBitmap. decodeBitmapFromResource loads it from an app drawable named by the logo path
 * when the logo source is "0". CommunityAccountManager persists every field except the bitmap.
 */
package com.iflytek.voiceshow.sharehelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.iflytek.utility.ResUtil;

public class CommunityAccount
{
	private String mId;
	
	private String mUserName;
	
	private String mPassword;
	
	private boolean mIsBinded;
	
	private String mBindUrl;
	
	private String mLogoPath;
	
	private String mLogoFrom;
	
	private String mShareWebName;
	
	/**
	 * Not persisted; rebuilt by decodeBitmapFromResource after each load.
	 */
	private Bitmap mLogoBmp;

	public void setId(String id)
	{
		mId = id;
	}
	
	public String getId()
	{
		return mId;
	}
	
	public void setUserName(String userName)
	{
		mUserName = userName;
	}
	
	public String getUserName()
	{
		return mUserName;
	}
	
	public void setPassword(String passwd)
	{
		mPassword = passwd;
	}
	
	public String getPassword()
	{
		return mPassword;
	}
	
	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case; null or any other text
	 * gives false.
	 */
	public void setBindStatus(String alive)
	{
		mIsBinded = Boolean.parseBoolean(alive);
	}
	
	public void setBindStatus(boolean alive)
	{
		mIsBinded = alive;
	}
	
	public boolean isBindAccount()
	{
		return mIsBinded;
	}
	
	public void setBindUrl(String url)
	{
		mBindUrl = url;
	}
	
	public String getBindUrl()
	{
		return mBindUrl;
	}
	
	public void setLogoPath(String path)
	{
		mLogoPath = path;
	}
	
	public String getLogoPath()
	{
		return mLogoPath;
	}
	
	public void setLogoFrom(String from)
	{
		mLogoFrom = from;
	}
	
	public String getLogoFrom()
	{
		return mLogoFrom;
	}
	
	public void setShareWebName(String name)
	{
		mShareWebName = name;
	}
	
	public String getShareWebName()
	{
		return mShareWebName;
	}
	
	public void setLogo(Bitmap bmp)
	{
		mLogoBmp = bmp;
	}
	
	public Bitmap getLogo()
	{
		return mLogoBmp;
	}
	
	/**
	 * Any other logo source leaves mLogoBmp unchanged. If the drawable lookup or decode throws,
	 * the trace is printed and the previous bitmap is kept.
	 */
	public void decodeBitmapFromResource(Context context)
	{
		if ("0".equalsIgnoreCase(mLogoFrom))
		{
			try
			{
				int drawableId = ResUtil.getDrawableIdByFileName(context, mLogoPath);
				mLogoBmp = BitmapFactory.decodeResource(context.getResources(), drawableId);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * recycle frees the pixel memory. Nulling the field makes later calls no-ops and makes getLogo
	 * return null rather than a recycled bitmap.
	 */
	public void releaseBitmap()
	{
		if (mLogoBmp != null)
		{
			mLogoBmp.recycle();
			mLogoBmp = null;
		}
	}
}
