/*
 * Scales bitmaps through a Matrix, either by explicit x and y factors or toward a target pixel
 * size that is turned into factors. Both methods return a new bitmap or null. Null comes back when
 * the input is missing, a size or factor is not positive, no scaling is needed, or creation
 * throws, including OutOfMemoryError.
 */
package com.iflytek.utility;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/*
 * 将位图进行拉伸和压缩
 */
public class BitmapStretcher
{

	/**
	 * 拉伸或者压缩图片
	 * @param bitmap  原图片
	 * @param x_ratio x轴上的拉伸或者压缩系数
	 * @param y_ratio y轴上的拉伸或者压缩系数
	 * @return 新的图片
	 */
	public static final Bitmap getStretchBitmap(Bitmap bitmap, float x_ratio,
			float y_ratio)
	{

		Bitmap ret = null;

		if (bitmap != null)
		{

			if ((x_ratio > 0) && y_ratio > 0)
			{
				// Factors within 0.001 of 1 on both axes count as no change, so null is returned
				// instead of a copy.
				if ((Math.abs(x_ratio - 1) >= 0.001)
						|| (Math.abs(y_ratio - 1) >= 0.001))
				{
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					if (width > 0 && height > 0)
					{
						Matrix matrix = new Matrix();
						matrix.postScale(x_ratio, y_ratio);
						try
						{
							// The final true turns on filtering, for smoother results when
							// scaling.
							ret = Bitmap.createBitmap(bitmap, 0, 0, width,
									height, matrix, true);
						}
						catch (OutOfMemoryError e)
						{

							e.printStackTrace();
						}
						catch (Exception e)
						{

							e.printStackTrace();
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * 拉伸或者压缩图片
	 * @param bitmap  原图片
	 * @param width  新图片的宽度
	 * @param height 新图片的高度
	 * @return 新的图片
	 */
	public static final Bitmap getStretchBitmap(Bitmap bitmap, int width,
			int height)
	{

		Bitmap ret = null;

		if (bitmap != null)
		{

			if ((width > 0) && height > 0)
			{

				int srcWidth = bitmap.getWidth();
				int srcHeight = bitmap.getHeight();

				if ((srcWidth > 0) && (srcHeight > 0))
				{

					// 宽高相等则直接返回
					if ((width != srcWidth) || (height != srcHeight))
					{

						// 计算x_ratio 和y_ratio
						float x_ratio = width / (float) srcWidth;
						float y_ratio = height / (float) srcHeight;

						// 用计算出来的x_ratio y_ratio 计算出新的width和height 然后比较
						int tempWidth = (int) (srcWidth * x_ratio);
						int tempHeight = (int) (srcHeight * y_ratio);

						if ((srcWidth != tempWidth) || (srcHeight != tempHeight))
						{

							Matrix matrix = new Matrix();
							matrix.postScale(x_ratio, y_ratio);

							try
							{

								ret = Bitmap.createBitmap(bitmap, 0, 0,
										srcWidth, srcHeight, matrix, true);
								// If createBitmap hands back the source object itself, null is
								// returned, so a non-null result is always a separate bitmap.
								if (ret == bitmap)
								{
									ret = null;
								}
							}
							catch (OutOfMemoryError e)
							{

								e.printStackTrace();
							}
							catch (Exception e)
							{

								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		return ret;
	}
}
