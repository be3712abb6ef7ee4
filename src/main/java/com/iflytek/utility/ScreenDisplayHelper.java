package com.iflytek.utility;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenDisplayHelper {

	public static class ScreenParam {
		public int mWidth;
		public int mHeight;
	}

	/**
	 * @return the size of the activity's display in pixels
	 */
	public static ScreenParam getScreenInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		ScreenParam sp = new ScreenParam();
		sp.mWidth = dm.widthPixels;
		sp.mHeight = dm.heightPixels;
		return sp;
	}
}
