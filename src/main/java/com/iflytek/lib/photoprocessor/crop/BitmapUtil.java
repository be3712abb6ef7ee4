/*
 * Decodes bitmaps from a file, bounded to a longest side, or from the app's assets, in a chosen
 * pixel format and sample size.
 */
package com.iflytek.lib.photoprocessor.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.iflytek.lib.utility.FileHelper;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    public enum EBitmap {
        ARGB_8888(Bitmap.Config.ARGB_8888),
        RGB_565(Bitmap.Config.RGB_565);

        final Bitmap.Config config;

        EBitmap(Bitmap.Config config) {
            this.config = config;
        }
    }

    /**
     * The image file decoded with its longer side at most maxSide (power-of-two sampling, then
     * scaled to fit); null when it cannot be read.
     */
    public static Bitmap getScaledBitmap(String path, int maxSide) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Reads only the dimensions; for an unreadable file they stay non-positive and null is
        // returned.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int longer = Math.max(opts.outWidth, opts.outHeight);
        if (longer <= 0) {
            return null;
        }
        int sample = 1;
        // Finds the largest power of two that keeps the sampled side at least maxSide: 4000 px
        // with maxSide 1000 gives 2, then 4 (4000/4 = 1000), and stops before 8 (500).
        while (longer / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bmp = BitmapFactory.decodeFile(path, opts);
        if (bmp == null) {
            return null;
        }
        longer = Math.max(bmp.getWidth(), bmp.getHeight());
        // Sampling alone can leave the image too big: 3000 px with maxSide 1000 is sampled by 2 to
        // 1500, then scaled by 0.667 to 1000.
        if (longer > maxSide) {
            float scale = (float) maxSide / longer;
            bmp = Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * scale),
                    Math.round(bmp.getHeight() * scale), true);
        }
        return bmp;
    }

    /**
     * An image of the app's assets, decoded in the given format with the given sample size.
     */
    public static Bitmap getBitmapFromAssets(Context context, String path, EBitmap format, int sampleSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = format.config;
        // Sample sizes below 1 become 1.
        opts.inSampleSize = Math.max(1, sampleSize);
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException e) {
            // A missing asset gives null; the stream is closed in every case.
            return null;
        } finally {
            FileHelper.closeObjectSilent(in);
        }
    }
}
