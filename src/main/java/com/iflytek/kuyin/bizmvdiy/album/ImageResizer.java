package com.iflytek.kuyin.bizmvdiy.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image file at the smallest power-of-two sample size that still covers the wanted
 * width and height.
 */
public class ImageResizer {

    public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filename, options);
    }
}
