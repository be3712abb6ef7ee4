/*
 * Scales bitmaps from a 480x800 design base to the current screen, serving as both an ImageLoader
 * processor and a GifView stretcher. The static methods turn a base size into a target size by
 * multiplying width and height by their own screen ratios. An instance fixes its target at a
 * drawable's intrinsic size, keeping per-axis ratios for when that size is unknown.
 */
package com.iflytek.voiceshow.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.iflytek.control.GifView;
import com.iflytek.http.ImageLoader;
import com.iflytek.utility.BitmapStretcher;
import com.iflytek.utility.ScreenDisplayHelper;

public class VoiceShowImageStrechHelper implements ImageLoader.ImageProcessor, GifView.ImageStrecher {

	private int mWidth;
	private int mHeight;
	private float mXRatio;
	private float mYRatio;

	public final static Bitmap strechImage(Activity activity, Bitmap bmp) {
		int resWidth = bmp.getWidth();
		int resHeight = bmp.getHeight();

		ScreenDisplayHelper.ScreenParam sp = ScreenDisplayHelper.getScreenInfo(activity);
		float screenWidth = sp.mWidth;
		float screenHeight = sp.mHeight;

		// e.g. on a 720x1280 screen rx is 1.5 and ry 1.6, so a 100x50 bitmap becomes 150x80.
		float rx = screenWidth / 480;
		float ry = screenHeight / 800;
		resWidth = (int) (resWidth * rx);
		resHeight = (int) (resHeight * ry);
		// Null signals that no stretch is needed, as on a 480x800 screen where the size stays
		// unchanged.
		if (resWidth == bmp.getWidth() && resHeight == bmp.getHeight()) {
			return null;
		}

		return BitmapStretcher.getStretchBitmap(bmp, resWidth, resHeight);
	}

	public final static Bitmap strechImage(Activity activity, int res, Bitmap bmp) {
		int resWidth, resHeight;
		// A res of 0 makes the bitmap's own size the base; unlike the other overload, this always
		// returns a stretched bitmap.
		if (res != 0) {
			Drawable draw = activity.getResources().getDrawable(res);
			resWidth = draw.getIntrinsicWidth();
			resHeight = draw.getIntrinsicHeight();
		} else {
			resWidth = bmp.getWidth();
			resHeight = bmp.getHeight();
		}

		ScreenDisplayHelper.ScreenParam sp = ScreenDisplayHelper.getScreenInfo(activity);
		float screenWidth = sp.mWidth;
		float screenHeight = sp.mHeight;

		float rx = screenWidth / 480;
		float ry = screenHeight / 800;
		resWidth = (int) (resWidth * rx);
		resHeight = (int) (resHeight * ry);

		return BitmapStretcher.getStretchBitmap(bmp, resWidth, resHeight);

	}

	public VoiceShowImageStrechHelper(Activity activity, int res) {
		try {
			Drawable draw = activity.getResources().getDrawable(res);
			mWidth = draw.getIntrinsicWidth();
			mHeight = draw.getIntrinsicHeight();
		} catch (Exception e) {
			// A failed drawable load leaves both sizes 0, which makes processImage scale by the
			// screen ratios instead.
			mWidth = 0;
			mHeight = 0;
		}

		ScreenDisplayHelper.ScreenParam sp = ScreenDisplayHelper.getScreenInfo(activity);
		int width = sp.mWidth;
		int height = sp.mHeight;

		// 标准为480X800，如果是其他手机，需要进行换算
		mXRatio = (float) width / 480;
		mYRatio = (float) height / 800;
	}

	@Override
	public Bitmap processImage(Bitmap bmp) {
		// The ratio branch runs only when both sizes are 0.
		if (mWidth == 0 && mHeight == 0) {
			return BitmapStretcher.getStretchBitmap(bmp, mXRatio, mYRatio);
		} else {
			return BitmapStretcher.getStretchBitmap(bmp, mWidth, mHeight);
		}
	}

	@Override
	public Bitmap strechImage(Bitmap image) {
		// Always stretches to the drawable size, with no ratio fallback.
		return BitmapStretcher.getStretchBitmap(image, mWidth, mHeight);
	}
}
