package com.iflytek.voiceshow;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import com.iflytek.player.PlayState;

/**
 * Adds play-state updates by row position and one bitmap held for the whole adapter.
 */
public abstract class BaseMyWorkItemAdapter extends BaseAdapter {

	public BaseMyWorkItemAdapter() {
		super();
	}

	/**
	 * 更新播放状态
	 * 
	 * @param position
	 * @param playstate
	 */
	public abstract void update(int position, PlayState playstate);

	/**
	 * 设置图片
	 * 
	 * @param bmp
	 */
	public abstract void setBitmap(Bitmap bmp);

	/**
	 * 获取图片
	 * 
	 * @return
	 */
	public abstract Bitmap getBitmap();

}
