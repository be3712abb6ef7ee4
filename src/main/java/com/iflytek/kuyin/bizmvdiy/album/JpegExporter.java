/*
 * Turns a photo file into a resized JPEG on disk with its EXIF orientation applied. export fits
 * the photo inside a box: it decodes a subsampled bitmap, reads the EXIF orientation, then builds
 * one matrix for scale, mirror and rotation before compressing. exportByCrop instead picks an
 * aspect-ratio config, center-crops the upright image to that ratio, scales it to the config width
 * and writes it. When memory runs out it retries once with the long side capped at 640. Helpers
 * recycle a bitmap as soon as a new one replaces it, so callers check isRecycled before releasing
 * one they passed in.
 */
package com.iflytek.kuyin.bizmvdiy.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.os.Build;
import android.util.Log;

import com.iflytek.kuyin.bizmvdiy.album.model.PhotoProcessConfig;
import com.iflytek.kuyin.bizmvdiy.album.model.PhotoProcessInfo;
import com.iflytek.lib.photoprocessor.crop.BitmapUtil;
import com.iflytek.lib.utility.logprinter.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class JpegExporter {

    /**
     * Orientation read from EXIF: rotation is the degree count handed to Matrix.postRotate (0, 90,
     * 180 or 270 from defineExifOrientation), and flipHorizontal asks for a mirror applied before
     * that rotation.
     */
    public static class ExifInfo {
        public final int rotation;
        public final boolean flipHorizontal;

        /**
         * Identity orientation, used when EXIF is not read.
         */
        protected ExifInfo() {
            rotation = 0;
            flipHorizontal = false;
        }

        protected ExifInfo(int rotation, boolean flipHorizontal) {
            this.rotation = rotation;
            this.flipHorizontal = flipHorizontal;
        }

    }

    @SuppressWarnings("unused")
    private static final String TAG = JpegExporter.class.getSimpleName();
    private static boolean mFaceDecSwitch = true;


    public static final boolean export(String src, int desiredWidth,
                                       int desiredHeight, String filePath, int quality) {
        Bitmap sourceBitmap = null;
        Bitmap destinationBitmap = null;
        FileOutputStream fos = null;
        boolean isSuccess = false;
        try {
            // The exact fit and orientation are applied afterwards by
            // considerExactScaleAndOrientaiton, which recycles this bitmap when it produces a new
            // one.
            sourceBitmap = ImageResizer.decodeSampledBitmapFromFile(src, desiredWidth, desiredHeight);
            ExifInfo exif;
            // EXIF is read only on API level 5 and above; older levels get no rotation and no
            // mirror.
            if (android.os.Build.VERSION.SDK_INT >= 5) {
                exif = defineExifOrientation(src);
            } else {
                exif = new ExifInfo();
            }
            // 假如图片根据exif需要转向，则交换一下宽和高
            destinationBitmap = considerExactScaleAndOrientaiton(sourceBitmap, desiredWidth, desiredHeight,
                    exif.rotation, exif.flipHorizontal);
            File file = new File(filePath);
            // Missing parent folders are created before the stream opens; FileOutputStream
            // truncates a file that already exists.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(new File(filePath));
            destinationBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);

            // Any exception or OutOfMemoryError skips this line, so the method returns false; both
            // are swallowed without logging.
            isSuccess = true;
        } catch (Exception e) {

        } catch (OutOfMemoryError e) {

        } finally {
            // The isRecycled checks matter because sourceBitmap may already have been recycled
            // inside considerExactScaleAndOrientaiton.
            if (destinationBitmap != null && !destinationBitmap.isRecycled()) {
                destinationBitmap.recycle();
            }

            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
        return isSuccess;
    }

    /**
     * 剪切图片
     *
     * @param photoInfo
     * @return
     */
    public static boolean exportByCrop(PhotoProcessInfo photoInfo, int radio) {
        // Crops to the ratio chosen by radio: 0 gives 1:1, 1 gives 4:3, 2 gives 9:16, and any
        // other value keeps the 1:1 default. Returns true once the cropped JPEG has been written
        // to the destination path.
        Bitmap bitmap = null;
        Bitmap dstBitmap = null;
        try {
            boolean isSuccess = false;
            try {
                // First attempt decodes with a 1080 limit; an OutOfMemoryError from this decode or
                // from the crop drops to the 640 retry below.
                bitmap = BitmapUtil.getScaledBitmap(photoInfo.getOriginalPath(), 1080);
                PhotoProcessConfig radio_config = PhotoProcessConfig.getConfig_1_1();
                switch (radio) {
                    case 0:
                        radio_config = PhotoProcessConfig.getConfig_1_1();
                        break;
                    case 1:
                        radio_config = PhotoProcessConfig.getConfig_4_3();
                        break;
                    case 2:
                        radio_config = PhotoProcessConfig.getConfig_9_16();
                        break;
                }
                dstBitmap = startBitmapCrop(bitmap, photoInfo.getOriginalPath(), photoInfo.getDestinationPath(),
                        radio_config.getQuality(), radio_config.getMaxWidth(), radio_config.getScaleW(),
                        radio_config.getScaleH());

                // The config is stored only after a successful write, so on the memory retry
                // photoInfo keeps the config chosen by getScaledBitmapUpMaxLength instead.
                photoInfo.setConfig(radio_config);

                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
            } catch (OutOfMemoryError e) {
                // 尝试降低压缩参数
                bitmap = getScaledBitmapUpMaxLength(photoInfo, 640);
                try {
                    dstBitmap = startBitmapCrop(bitmap, photoInfo.getOriginalPath(), photoInfo.getDestinationPath(),
                            photoInfo.getConfig().getQuality(), photoInfo.getConfig().getMaxWidth(), photoInfo
                            .getConfig().getScaleW(), photoInfo.getConfig().getScaleH());
                    isSuccess = true;
                } catch (Exception ex) {
                    isSuccess = false;
                } catch (OutOfMemoryError error) {
                    isSuccess = false;
                    System.gc();
                }

            }
            return isSuccess;
        } finally {

            // startBitmapCrop may already have recycled bitmap, and dstBitmap is only needed for
            // writing, so both are released here; the isRecycled checks avoid recycling twice.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (dstBitmap != null && !dstBitmap.isRecycled()) {
                dstBitmap.recycle();
            }

        }
    }

    /**
     * Decodes the original with a power-of-two sample size so its longer side is at most
     * maxLength. As a side effect it sets photoInfo's config to quality 80 and width maxLength,
     * with ratio 1:1 for landscape or square photos and 9:16 for portrait. Example: for 3000x4000
     * and 640 the loop halves 4000 to 2000, 1000, then 500, giving inSampleSize 8.
     */
    public static Bitmap getScaledBitmapUpMaxLength(PhotoProcessInfo photoInfo, final int maxLength) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // First pass reads only the dimensions; no pixels are allocated.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoInfo.getOriginalPath(), opts);
        int photoWidth = opts.outWidth;
        int photoHeight = opts.outHeight;
        if (photoWidth >= photoHeight) {
            photoInfo.setConfig(new PhotoProcessConfig(80, maxLength, 1, 1));
        } else {
            photoInfo.setConfig(new PhotoProcessConfig(80, maxLength, 9, 16));
        }

        int bmpSize = photoHeight > photoWidth ? photoHeight : photoWidth;

        opts.inSampleSize = 1;
        while (maxLength < bmpSize) {
            opts.inSampleSize *= 2;
            bmpSize /= 2;
        }
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(photoInfo.getOriginalPath(), opts);
    }

    /**
     * Applies the EXIF orientation and the ratio crop, then writes the result as JPEG at quality,
     * overwriting any file at filePath. The returned bitmap belongs to the caller, and the input
     * bitmap may have been recycled by doBitmapCrop. Exceptions propagate to exportByCrop.
     */
    private static Bitmap startBitmapCrop(Bitmap bitmap, String src, String filePath, int quality, int desiredWidth,
                                          int radioWidth, int radioHeight) throws Exception {
        ExifInfo exif;
        if (android.os.Build.VERSION.SDK_INT >= 5) {
            exif = defineExifOrientation(src);
        } else {
            exif = new ExifInfo();
        }
        // 假如图片根据exif需要转向，则交换一下宽和高
        Bitmap dstBitmap = doBitmapCrop(bitmap, exif.rotation, exif.flipHorizontal, desiredWidth, radioWidth,
                radioHeight);

        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }

        FileOutputStream fos = new FileOutputStream(new File(filePath));
        dstBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        if (fos != null) {
            fos.close();
        }
        return dstBitmap;
    }

    /**
     * Decodes the whole file at full resolution in RGB_565, two bytes per pixel with no alpha.
     * Returns null when decoding fails or runs out of memory.
     */
    private static Bitmap compressImageFromFile(String srcPath, int limitSize, int flag) {
        Bitmap bm = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            opts.inPreferredConfig = Bitmap.Config.RGB_565; // 降低图片从ARGB888到RGB565
            bm = BitmapFactory.decodeFile(srcPath, opts);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * 剪切
     */
    private static Bitmap doBitmapCrop(Bitmap bitmap, int orientation, boolean flipHorizontal, int desiredWidth,
                                       int radioWidth, int radioHeight) {

        // 设置变换参数
        Matrix m = new Matrix();
        // The mirror is concatenated first, so the bitmap is mirrored and then rotated.
        if (flipHorizontal) {
            m.postScale(-1, 1);
        }

        if (orientation != 0) {
            m.postRotate(orientation);
        }

        Bitmap subsampledBitmap;
        // The transformed copy replaces the input, which is recycled here; the caller must not
        // draw the passed bitmap afterwards.
        if (flipHorizontal || orientation != 0) {
            // 根据设置参数对象，从原始图片中创建出来经旋转后新的图片
            subsampledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

            if (subsampledBitmap != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } else {
            subsampledBitmap = bitmap;
        }
        int bmwidthLength = subsampledBitmap.getWidth();
        int bmheightLength = subsampledBitmap.getHeight();

        Logger.log().e("JpegExporter输入图片：" + "subsampledBitmap.getWidth = " + subsampledBitmap.getWidth()
                + " subsampledBitmap.getHeight = " + subsampledBitmap.getHeight());

        // 裁剪：除以最短边
        float scale = 1;
        // Finds the largest crop with the radioWidth:radioHeight ratio; scale is how many ratio
        // units fit along the limiting side. Example: 1080x1440 at 9:16 gives 120 and 90, so scale
        // is 90 and the crop is 810x1440.
        double beforeWidth = 1.0 * bmwidthLength / radioWidth;
        double beforeHeight = 1.0 * bmheightLength / radioHeight;

        scale = (float) (Math.min(beforeWidth, beforeHeight));

        int cropwidthlengh = Math.round(radioWidth * scale);
        int cropheightlength = Math.round(radioHeight * scale);

        Logger.log().d(
                "JpegExporter中间图片目标长宽：" + "cropwidthlengh = " + cropwidthlengh + " cropheightlength = "
                        + cropheightlength);

        // For that example the crop starts at (135, 0), centered horizontally.
        Point point = centerDetector(subsampledBitmap, cropwidthlengh, cropheightlength);

        long begin = System.currentTimeMillis();
        Bitmap okBitmap = Bitmap.createBitmap(subsampledBitmap, point.x, point.y, cropwidthlengh, cropheightlength,
                null, true);
        if (subsampledBitmap != okBitmap && !subsampledBitmap.isRecycled()) {
            subsampledBitmap.recycle();
        }

        Logger.log().d("JpegExporter中间结果：" + "map.getWidth = " + okBitmap.getWidth() + " map.getHeight = " + okBitmap.getHeight());

        Matrix matrixresult = new Matrix();
        // 缩放
        float scaleWidth = (1.0f * desiredWidth / cropwidthlengh);
        float scaleheight = scaleWidth;

        // 设置缩放
        matrixresult.setScale(scaleWidth, scaleheight);

        // 创建缩放后的图片
        Bitmap result = Bitmap.createBitmap(okBitmap, 0, 0, okBitmap.getWidth(), okBitmap.getHeight(), matrixresult,
                true);

        if (result != okBitmap && !okBitmap.isRecycled()) {
            okBitmap.recycle();
        }

        Logger.log().d("JpegExporterresult.getWidth = " + result.getWidth() + " result.getHeight = " + result.getHeight());
        long end = System.currentTimeMillis();
        Log.i("time", "create bitmap cost:" + (end - begin));
        return result;
    }

    /**
     * Top-left corner of a crop of the given size centered in the bitmap. Integer division drops
     * an odd pixel, so a 5-pixel margin gives an offset of 2.
     */
    private static Point centerDetector(Bitmap subsampledBitmap, int cropwidthlengh, int cropheightlength) {
        Point point = new Point();
        point.x = (subsampledBitmap.getWidth() - cropwidthlengh) / 2;
        point.y = (subsampledBitmap.getHeight() - cropheightlength) / 2;
        return point;
    }

    /**
     * Top-left corner of a crop centered on mFaceMidPoint, shifted to stay inside the bitmap.
     * Example: a 400-wide crop around x=100 would start at -100 and is clamped to 0. Around x=900
     * in a 1000-wide bitmap it would end at 1100, so x becomes 600. The right and bottom checks
     * run after the zero clamps and decide the result when the crop is larger than the bitmap.
     */
    private static Point getBeginPoint(Bitmap subsampledBitmap, int cropwidthlengh, int cropheightlength,
                                       PointF mFaceMidPoint) {
        Point point = new Point();
        point.x = (int) (mFaceMidPoint.x - (1.0 * cropwidthlengh / 2.0));
        point.y = (int) (mFaceMidPoint.y - (1.0 * cropheightlength / 2.0));

        if (point.x < 0) {
            point.x = 0;
        }

        if (point.y < 0) {
            point.y = 0;
        }

        if ((mFaceMidPoint.x + (1.0 * cropwidthlengh / 2.0)) > subsampledBitmap.getWidth()) {
            point.x = subsampledBitmap.getWidth() - cropwidthlengh;
        }

        if ((mFaceMidPoint.y + (1.0 * cropheightlength / 2.0)) > subsampledBitmap.getHeight()) {
            point.y = subsampledBitmap.getHeight() - cropheightlength;
        }
        return point;
    }

    /**
     * Returns a copy rotated by flag degrees; the input bitmap is not recycled.
     */
    private static Bitmap dealCameraRotate(Bitmap unRotaedBitmap, int flag) {
        Matrix m = new Matrix();
        m.postRotate(flag);
        Bitmap rotaedBitmap = Bitmap.createBitmap(unRotaedBitmap, 0, 0, unRotaedBitmap.getWidth(),
                unRotaedBitmap.getHeight(), m, true);
        return rotaedBitmap;

    }

    /**
     * Computes scale of the image to fit the desired size
     *
     * @param imageWidth    Width of image
     * @param imageHeight   Height of image
     * @param desiredWidth  Desired width
     * @param desiredHeight Desired height
     * @return Computed scale
     */
    private static final float computeImageScale(int imageWidth, int imageHeight, int desiredWidth, int desiredHeight) {
        // Fits the image inside the desired box, and the axis with the larger image-to-box ratio
        // sets the limit. Example: 4000x3000 into 1000x1000 gives ratios 4 and 3, a 1000x750 fit,
        // and a scale of 0.25.
        float widthScale = (float) imageWidth / desiredWidth;
        float heightScale = (float) imageHeight / desiredHeight;
        int newWidth;
        int newHeight;

        if (widthScale >= heightScale) {
            newWidth = desiredWidth;
            newHeight = (int) (imageHeight / widthScale);
        } else {
            newWidth = (int) (imageWidth / heightScale);
            newHeight = desiredHeight;
        }
        float scale = 1;
        // Scale stays 1 unless both fitted sides shrink, so images already inside the box are
        // never enlarged; 800x600 into 1000x1000 returns 1.
        if (newWidth < imageWidth && newHeight < imageHeight) {

            widthScale = (float) newWidth / imageWidth;
            scale = widthScale;
        }
        return scale;
    }

    /**
     * Defines rotation and horizontal flip of image from its EXIF orientation
     *
     * @param imagePath Image file path
     */
    public static final ExifInfo defineExifOrientation(String imagePath) {
        // Only paths ending in jpg, jpeg, JPG or JPEG are inspected. Other endings, and files that
        // raise IOException, give no rotation and no flip.
        int rotation = 0;
        boolean flip = false;
        if (imagePath.endsWith("jpg") || imagePath.endsWith("jpeg") || imagePath.endsWith("JPG")
                || imagePath.endsWith("JPEG")) {
            try {
                ExifInterface exif = new ExifInterface(imagePath);
                int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                switch (exifOrientation) {
                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                        flip = true;
                        break;
                    // The mirrored cases set flip and fall through to a rotation: FLIP_VERTICAL
                    // becomes mirror plus 180, TRANSPOSE mirror plus 270, and TRANSVERSE mirror
                    // plus 90.
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        flip = true;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_TRANSPOSE:
                        flip = true;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                    case ExifInterface.ORIENTATION_TRANSVERSE:
                        flip = true;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                    default:
                        break;
                }
            } catch (IOException e) {

            }
        }

        return new ExifInfo(rotation, flip);
    }

    private static final Bitmap considerExactScaleAndOrientaiton(Bitmap subsampledBitmap, int desiredWidth,
                                                                 int desiredHeight, int rotation, boolean flipHorizontal) {
        Matrix m = new Matrix();

        // Scale to exact size if need
        float scale = computeImageScale(rotation % 180 == 0 ? subsampledBitmap.getWidth() : subsampledBitmap
                .getHeight(), rotation % 180 == 0 ? subsampledBitmap.getHeight() : subsampledBitmap.getWidth(),
                desiredWidth, desiredHeight);

        // The matrix applies scale, then mirror, then rotation, all in the single createBitmap
        // pass below.
        if (Float.compare(scale, 1f) != 0) {
            m.setScale(scale, scale);
        }

        // Flip bitmap if need
        if (flipHorizontal) {
            m.postScale(-1, 1);
        }

        // Rotate bitmap if need
        if (rotation != 0) {
            m.postRotate(rotation);
        }

        // 根据缩放参数重新创建出新的图片
        Bitmap finalBitmap = Bitmap
                .createBitmap(subsampledBitmap, 0, 0, subsampledBitmap.getWidth(), subsampledBitmap.getHeight(), m,
                        true);
        // The source is recycled whenever a new bitmap is produced, so callers must not use
        // subsampledBitmap afterwards.
        if (finalBitmap != subsampledBitmap) {
            subsampledBitmap.recycle();
        }
        return finalBitmap;
    }

}
