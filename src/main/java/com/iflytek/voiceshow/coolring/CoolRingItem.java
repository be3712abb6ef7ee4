/*
 * Plain data holder for one row, filled by the list parser; the icon is stored as a resource file
 * name.
 */
package com.iflytek.voiceshow.coolring;

import android.content.Context;

import com.iflytek.utility.ResUtil;

public class CoolRingItem {
	public String mId;
	public String mIconName;
	public String mTitle;
	public String mContent;
	private int mIconId;
	
	public CoolRingItem() {
		
	}

	/**
	 * Looks the drawable id up by name on every call and overwrites the stored field each time.
	 */
	public int getIconId(Context context) {
		mIconId = ResUtil.getDrawableIdByFileName(context, this.mIconName);
		return this.mIconId;
	}
	
	
}
