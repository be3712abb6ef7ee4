/*
 * Stretches bitmaps loaded by ImageLoader to the intrinsic size of a drawable resource, or by one
 * uniform screen-based scale when that size is unusable.
 */
package com.iflytek.voiceshow.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.iflytek.http.ImageLoader;
import com.iflytek.utility.BitmapStretcher;
import com.iflytek.utility.ScreenDisplayHelper;

public class SquareImageStrechHelper implements ImageLoader.ImageProcessor {

	private float mRatio = -1.0f;
	private int mWidth;
	private int mHeight;

	private final static int DEFAULT_WIDTH = 480;
	private final static int DEFAULT_HEIGHT = 800;

	public SquareImageStrechHelper(Activity activity, int refWidth, int refHeight, int drawableRes) {
		// A non-positive reference dimension makes both fall back to 480x800.
		if (refWidth <= 0 || refHeight <= 0) {
			refWidth = DEFAULT_WIDTH;
			refHeight = DEFAULT_HEIGHT;
		}

		try {
			Drawable draw = activity.getResources().getDrawable(drawableRes);
			mWidth = draw.getIntrinsicWidth();
			mHeight = draw.getIntrinsicHeight();
		} catch (Exception e) {
			mWidth = 0;
			mHeight = 0;
		}

		ScreenDisplayHelper.ScreenParam sp = ScreenDisplayHelper.getScreenInfo(activity);
		int width = sp.mWidth;
		int height = sp.mHeight;

		// The larger axis ratio is used; e.g. a 720x1280 screen against 480x800 gives w=1.5 and
		// h=1.6, so mRatio is 1.6.
		float w = (float) width / refWidth;
		float h = (float) height / refHeight;
		if (width < refWidth) {
			mRatio = w >= h ? w : h;
		} else {
			mRatio = w >= h ? w : h;
		}
	}

	@Override
	public Bitmap processImage(Bitmap bmp) {
		// The drawable size is used only when both sides are positive; otherwise both axes scale
		// by mRatio.
		if (mWidth > 0 && mHeight > 0) {
			return BitmapStretcher.getStretchBitmap(bmp, mWidth, mHeight);
		} else {
			return BitmapStretcher.getStretchBitmap(bmp, mRatio, mRatio);
		}
	}

}
