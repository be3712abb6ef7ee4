/*
 * A downloader runs runAll on a new thread, which walks the items in order and calls download for
 * each one, stopping at the first error or at cancel. download returns 0 or an error code and
 * updates the item's progress as it reads. runAll then marks the item complete, errored or
 * canceled, and posts a single final onDownloadComplete or onDownloadError. Listener calls go
 * through post, which uses the main-thread handler when asked, or else runs them inline on the
 * download thread. cancel may come from any thread: a volatile flag is checked between items and
 * between reads, and the current call is cancelled to unblock it.
 */
package com.iflytek.lib.http.fileload;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.logprinter.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads several files one after another on its own thread. An item whose file is already
 * saved is skipped; one whose cache file exists is copied from it. Each file is written to a
 * ".tmp" beside its destination and renamed when complete. Error codes: -2 network, -1 timeout,
 * -3 write failure, else the HTTP status.
 */
public class MultiFileDownloader {
    private static final String TAG = "MultiFileDownloader";
    private final String mId;
    private final OnDownloadListener mListener;
    private final boolean mNeedProgress;
    private final Handler mHandler;
    private final IDownloadItem[] mItems;
    private volatile boolean mCanceled;
    /**
     * True from start until runAll returns by any path.
     */
    private volatile boolean mDownloading;
    /**
     * Call of the item now downloading; cancel reads it from another thread.
     */
    private volatile Call mCall;

    MultiFileDownloader(String id, OnDownloadListener listener, boolean needProgress,
            boolean callbackOnMainThread, IDownloadItem... items) {
        mId = id;
        mListener = listener;
        mNeedProgress = needProgress;
        // A null handler means listener calls run on the download thread.
        mHandler = callbackOnMainThread ? new Handler(Looper.getMainLooper()) : null;
        mItems = items;
    }

    public String getDownloadId() {
        return mId;
    }

    public boolean isDownloading() {
        return mDownloading;
    }

    public void cancel() {
        mCanceled = true;
        if (mCall != null) {
            mCall.cancel();
        }
    }

    void start() {
        mDownloading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                runAll();
            }
        }, TAG).start();
    }

    private void runAll() {
        if (mItems != null) {
            for (IDownloadItem item : mItems) {
                // Checked before each item, so a cancel between items stops without starting
                // another request.
                if (mCanceled) {
                    mDownloading = false;
                    return;
                }
                if (item == null) {
                    continue;
                }
                int error = download(item);
                // The cancel flag is checked before the error code, so any result of a cancelled
                // download, whether 0, -1 or -2, is recorded as canceled with no callback.
                if (mCanceled) {
                    item.updateFileLoadState(Model.STATE_CANCELED);
                    mDownloading = false;
                    return;
                }
                if (error != 0) {
                    item.updateFileLoadState(Model.STATE_ERROR);
                    mDownloading = false;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onDownloadError(mId, error, mItems);
                        }
                    });
                    return;
                }
                item.updateFileLoadState(Model.STATE_COMPLETE);
            }
        }
        mDownloading = false;
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onDownloadComplete(mId, mItems);
            }
        });
    }

    private int download(final IDownloadItem item) {
        File dest = new File(item.getDestFileSavePath(), item.getDestFileSaveName());
        // A non-empty destination counts as already downloaded; progress is set to full with speed
        // 0, and no progress callback is posted.
        if (dest.isFile() && dest.length() > 0) {
            item.updateProgress(dest.length(), dest.length(), 0);
            return 0;
        }
        File dir = dest.getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        File cache = item.getCacheFile();
        // Copies from the cache file when it has content; if the copy fails, the network download
        // follows.
        if (cache != null && cache.isFile() && cache.length() > 0
                && FileHelper.copyFile(cache, dest)) {
            item.updateProgress(dest.length(), dest.length(), 0);
            return 0;
        }
        item.updateFileLoadState(Model.STATE_DOWNLOADING);
        File tmp = new File(dest.getAbsolutePath() + ".tmp");
        Request request = new Request.Builder().url(item.getDownloadUrl()).build();
        mCall = KuYinRequestAPI.getInstance().getClient().newCall(request);
        Response response = null;
        OutputStream out = null;
        // Tracks which step an IOException belongs to: -3 while opening, writing or closing the
        // file, -2 while reading the network. A full disk during a write gives -3; a reset
        // connection during a read gives -2.
        int ioError = -2;
        try {
            response = mCall.execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                // A non-2xx status is returned as the error code, for example 404.
                return response.code();
            }
            // contentLength is -1 when the server gives no length, and it is passed on unchanged
            // as the total.
            long total = body.contentLength();
            long current = 0;
            long start = System.currentTimeMillis();
            long lastReport = 0;
            InputStream in = body.byteStream();
            ioError = -3;
            out = new FileOutputStream(tmp);
            ioError = -2;
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                if (mCanceled) {
                    // Returns 0 with only the temp file written; finally removes it, and runAll
                    // sees the flag.
                    return 0;
                }
                ioError = -3;
                out.write(buf, 0, len);
                ioError = -2;
                current += len;
                long now = System.currentTimeMillis();
                // Bytes per second since the start, for example 512000 bytes after 2000 ms give
                // 256000; the max avoids dividing by zero in the first millisecond.
                long speed = current * 1000 / Math.max(1, now - start);
                item.updateProgress(current, total, speed);
                // The item gets progress on every read, but the listener at most once per 200 ms;
                // lastReport starts at 0, so the first read always posts.
                if (mNeedProgress && now - lastReport >= 200) {
                    lastReport = now;
                    final long c = current;
                    final long t = total;
                    final long s = speed;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onDownloadProgress(mId, c, t, s, item);
                        }
                    });
                }
            }
            ioError = -3;
            // Closed here so a failure while flushing counts as -3; nulling it keeps finally from
            // closing it again.
            out.close();
            out = null;
            return tmp.renameTo(dest) ? 0 : -3;
        } catch (InterruptedIOException e) {
            return -1;
        } catch (IOException e) {
            Logger.log().e(TAG, "download failed: " + e.getMessage());
            return ioError;
        } finally {
            FileHelper.closeObjectSilent(out);
            FileHelper.closeObjectSilent(response);
            // Removes a partial temp file after an error or cancel; after a successful rename the
            // temp file is gone.
            if (tmp.exists() && !dest.exists()) {
                tmp.delete();
            }
        }
    }

    private void post(Runnable r) {
        // Once cancelled, even the final complete or error callback is dropped.
        if (mListener == null || mCanceled) {
            return;
        }
        if (mHandler != null) {
            mHandler.post(r);
        } else {
            r.run();
        }
    }
}
