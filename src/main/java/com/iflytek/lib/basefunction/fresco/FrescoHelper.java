/*
 * Loads images into ImageViews using a pool of three worker threads, a byte-sized in-memory
 * LruCache of decoded bitmaps, and a disk folder for fetched http(s) images. Every public loader
 * funnels into load, which tags the view with a key built from the uri, target size and blur
 * factor. A resource uri is set at once, and a memory hit is shown at once. Otherwise the
 * placeholder shows while a worker runs fetch and then decode, and posts the bitmap back to the
 * main thread. There the tag check drops any result the view no longer wants, for example in
 * recycled list rows.
 */
package com.iflytek.lib.basefunction.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.MD5Helper;
import com.iflytek.lib.utility.logprinter.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Image loading of the newer program: resources ("res:///id"), local files and http(s) URLs.
 * Fetched images are kept on disk (cache folder "image_cache") and decoded images in memory. While
 * an image loads, or when there is none, the view shows its placeholder.
 */
public class FrescoHelper {
    private static final String TAG = "FrescoHelper";
    private static final String RES_PREFIX = "res:///";
    private static final String FILE_PREFIX = "file://";
    /**
     * At most three fetches or decodes run at the same time; further loads wait in the pool's
     * queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The limit is in bytes because sizeOf returns the byte count: 16 * 1024 * 1024 = 16777216, so
     * a 1000x1000 ARGB_8888 bitmap uses 4,000,000 of it.
     */
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * Both are set together by init; a non-null sCacheDir is what marks init as done.
     */
    private static OkHttpClient sClient;
    private static File sCacheDir;

    public static void loadImage(ImageView view, String url) {
        load(view, url, 0, 0, 0);
    }

    public static void loadImage(ImageView view, String url, int width, int height) {
        load(view, url, width, height, 0);
    }

    public static void loadResizeImage(ImageView view, String url, int width, int height) {
        load(view, url, width, height, 0);
    }

    public static void loadFileImage(ImageView view, String path) {
        load(view, toFileUri(path), 0, 0, 0);
    }

    public static void loadFileImage(ImageView view, String path, int width, int height) {
        load(view, toFileUri(path), width, height, 0);
    }

    /**
     * skipMemoryCache reads the file again, for a file that was rewritten under the same path.
     */
    public static void loadFileImage(ImageView view, String path, boolean skipMemoryCache) {
        // Removes only the entry with zero size and zero blur, the key used by loadFileImage(view,
        // path); sized or blurred entries of the same file stay cached.
        if (skipMemoryCache && path != null) {
            MEMORY.remove(key(toFileUri(path), 0, 0, 0));
        }
        load(view, toFileUri(path), 0, 0, 0);
    }

    public static void loadResImage(ImageView view, int resId) {
        if (view != null) {
            // Clearing the tag makes a load still running for this view fail its tag check, so it
            // cannot later replace this resource.
            view.setTag(null);
            view.setImageResource(resId);
        }
    }

    /**
     * Shows the first frame of a GIF resource.
     */
    public static void loadGifResImage(ImageView view, int resId) {
        loadResImage(view, resId);
    }

    /**
     * Shows the first frame of a GIF file.
     */
    public static void loadGifFileImage(ImageView view, File file) {
        if (file != null) {
            loadFileImage(view, file.getAbsolutePath());
        }
    }

    /**
     * The image blurred: scaled down by the radius and drawn back up with filtering, once per
     * iteration.
     */
    public static void showUrlBlur(ImageView view, String url, int iterations, int radius) {
        // Iterations and radius are folded into one factor, each clamped to at least 1: iterations
        // 2 and radius 5 give 10, and decode shrinks the image to a tenth once and scales it back.
        // A factor of 1 means no blur.
        load(view, url, 0, 0, Math.max(1, iterations) * Math.max(1, radius));
    }

    /**
     * The disk cache file of a fetched URL; it may not exist yet.
     */
    public static File getCacheFile(String url) {
        // Returns null before the first load has run init, or for a null url.
        if (sCacheDir == null || url == null) {
            return null;
        }
        // The file name is the MD5 of the url, so the same url always maps to the same file.
        return new File(sCacheDir, MD5Helper.md5Encode(url));
    }

    public static void cleanMemCache() {
        MEMORY.evictAll();
    }

    private static String toFileUri(String path) {
        // Values that already carry a scheme pass through unchanged; null stays null and load then
        // shows the placeholder.
        if (path == null || path.startsWith(FILE_PREFIX) || path.startsWith(RES_PREFIX)) {
            return path;
        }
        return FILE_PREFIX + path;
    }

    private static String key(String uri, int w, int h, int blur) {
        return uri + "|" + w + "x" + h + "|" + blur;
    }

    /**
     * Synchronized so that concurrent first loads create only one folder and one client.
     */
    private static synchronized void init(Context context) {
        if (sCacheDir == null) {
            sCacheDir = new File(context.getApplicationContext().getCacheDir(), "image_cache");
            sCacheDir.mkdirs();
            sClient = new OkHttpClient();
        }
    }

    private static void showPlaceholder(ImageView view) {
        if (view instanceof SimpleDraweeView) {
            ((SimpleDraweeView) view).getHierarchy().showPlaceholder();
        } else {
            view.setImageDrawable(null);
        }
    }

    private static void load(final ImageView view, final String uri, final int w, final int h, final int blur) {
        if (view == null) {
            return;
        }
        init(view.getContext());
        final String key = key(uri, w, h, blur);
        // The tag is set before any early return, so a pending load for an older key on this view
        // is always dropped.
        view.setTag(key);
        if (TextUtils.isEmpty(uri)) {
            showPlaceholder(view);
            return;
        }
        if (uri.startsWith(RES_PREFIX)) {
            try {
                view.setImageResource(Integer.parseInt(uri.substring(RES_PREFIX.length())));
            } catch (NumberFormatException e) {
                showPlaceholder(view);
            }
            return;
        }
        Bitmap cached = MEMORY.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        showPlaceholder(view);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // fetch may return null, and decode turns that into a null bitmap, so a failed
                // load leaves the placeholder in place.
                final Bitmap bmp = decode(fetch(uri), w, h, blur);
                if (bmp != null) {
                    // The bitmap is cached even when the view has moved on to another key, so a
                    // later request can reuse it.
                    MEMORY.put(key, bmp);
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bmp != null && key.equals(view.getTag())) {
                            view.setImageBitmap(bmp);
                        }
                    }
                });
            }
        });
    }

    /**
     * The local file holding the image: the file itself, or the disk cache copy of a URL, fetched
     * when missing. Null when it cannot be had.
     */
    private static File fetch(String uri) {
        if (uri.startsWith(FILE_PREFIX)) {
            return new File(uri.substring(FILE_PREFIX.length()));
        }
        // Any other scheme is treated as a plain local path.
        if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
            return new File(uri);
        }
        File file = getCacheFile(uri);
        // An empty cached file counts as missing and is fetched again.
        if (file.isFile() && file.length() > 0) {
            return file;
        }
        // The thread id in the temp name keeps two workers fetching the same url from writing into
        // one file; the finished file is renamed into place.
        File tmp = new File(file.getAbsolutePath() + "." + Thread.currentThread().getId() + ".tmp");
        Response response = null;
        try {
            response = sClient.newCall(new Request.Builder().url(uri).build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            InputStream in = body.byteStream();
            // If the copy or the rename fails, control falls through and returns null.
            if (FileHelper.copy(in, new FileOutputStream(tmp)) && tmp.renameTo(file)) {
                return file;
            }
        } catch (IOException e) {
            Logger.log().e(TAG, "load image failed: " + uri + " " + e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger.log().e(TAG, "load image failed: " + uri + " " + e.getMessage());
        } finally {
            FileHelper.closeObjectSilent(response);
            // The temp file is always removed; after a successful rename it no longer exists.
            tmp.delete();
        }
        return null;
    }

    private static Bitmap decode(File file, int w, int h, int blur) {
        if (file == null || !file.isFile()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Subsampling happens only when both the width and the height are given.
        if (w > 0 && h > 0) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
            int sample = 1;
            // Doubles the sample while halving once more still meets the target. A 1000x800 image
            // with target 200x200 goes 1, then 2 (500, 400), then 4 (250, 200), and stops before 8
            // (125), so it decodes at 250x200.
            while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
                sample *= 2;
            }
            // A fresh Options object so that inJustDecodeBounds is off for the real decode.
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
        }
        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        if (bmp != null && blur > 1) {
            // With blur 10 a 250x200 bitmap shrinks to 25x20 and is scaled back to 250x200; the
            // max keeps each side at 1 pixel or more.
            int sw = Math.max(1, bmp.getWidth() / blur);
            int sh = Math.max(1, bmp.getHeight() / blur);
            bmp = Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(bmp, sw, sh, true),
                    bmp.getWidth(), bmp.getHeight(), true);
        }
        return bmp;
    }
}
