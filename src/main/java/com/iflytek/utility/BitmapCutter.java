/*
 * Copies a rectangular region of a bitmap into a new bitmap by drawing that region onto a fresh
 * canvas of the region's size.
 */
package com.iflytek.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * 裁剪图片
 */
public class BitmapCutter
{
	/**
	 * 裁剪图片
	 * 
	 * @param bmp
	 *            所要裁剪的原图片
	 * @param r
	 *            裁剪块
	 * @param config
	 *            新裁剪块的配置
	 * @return 裁剪成功，返回新Bitmap，否则，返回null
	 * @see Bitmap.Config
	 */
	public static final Bitmap cutBitmap(Bitmap bmp, Rect r, Bitmap.Config config)
	{
		Bitmap ret = null;
		if (bmp != null)
		{
			int bmpwidth = bmp.getWidth();
			int bmpheight = bmp.getHeight();

			int width = r.width();
			int height = r.height();

			Rect dstRect;

			// Cutting happens only when the region is strictly narrower and shorter than the
			// source. For example, a 100x100 region of a 100x200 bitmap returns null because the
			// widths are equal.
			if ((width < bmpwidth) && (height < bmpheight))
			{
				ret = Bitmap.createBitmap(width, height, config);
				Canvas canvas = new Canvas(ret);
				dstRect = new Rect(0, 0, width, height);
				// Because the destination rectangle matches r's size, the source pixels are copied
				// one-to-one without scaling.
				canvas.drawBitmap(bmp, r, dstRect, null);
			}
		}
		return ret;
	}
}
