/*
 * Streams the category menu from the configured CDN address into one in-memory buffer, then parses
 * the bytes as a menu reply. Both outcomes are posted to the main thread. An empty download fails
 * with -2, unparseable data fails with -3, and stream errors pass their own codes through. The
 * buffer is per instance, so only one load should run at a time.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.kuyin.bizmvring.http.mvmenu.MvMenuParams;
import com.iflytek.kuyin.bizmvring.http.mvmenu.MvMenuResult;
import com.iflytek.kuyin.bizmvring.mvringhome.cdn.ICDNDataLoader;
import com.iflytek.kuyin.bizmvring.mvringhome.cdn.OnLoadCDNListener;
import com.iflytek.lib.http.fileload.FileLoadAPI;
import com.iflytek.lib.http.listener.OnStreamRequestListener;
import com.iflytek.lib.utility.FileHelper;

import java.io.ByteArrayOutputStream;

/**
 * Downloads the MV category menu from its CDN address and parses it as the menu reply; the result
 * reaches the listener on the main thread, as the presenter touches its view from it.
 */
class MvCategoryCdnLoader implements ICDNDataLoader<MvMenuResult>, OnStreamRequestListener {
    /**
     * Each loadCdnData call replaces this listener, and callbacks read it when they run, not when
     * they are posted.
     */
    private OnLoadCDNListener<MvMenuResult> mListener;
    private Context mContext;
    private ByteArrayOutputStream mCdnOS;
    /**
     * Tied to the main looper so listener calls land on the UI thread whatever thread the stream
     * uses.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    MvCategoryCdnLoader(Context context) {
        mContext = context;
    }

    @Override
    public void loadCdnData(OnLoadCDNListener<MvMenuResult> listener) {
        mListener = listener;
        FileLoadAPI.getInstance().stream(GlobalConfigCenter.getInstance().getMvCategoryCdnUrl(mContext), null, this, true);
    }

    @Override
    public void onStartOpenStream(long total, String contentType) {
        // The known length presizes the buffer, while an unknown length (0 or less) starts at
        // 1024; the buffer grows as needed either way.
        mCdnOS = new ByteArrayOutputStream(total > 0 ? (int) total : 1024);
    }

    @Override
    public void onStreamData(byte[] data, int len, long completeSize, long total) {
        // Data that arrives before the stream opens is dropped.
        if (mCdnOS != null) {
            mCdnOS.write(data, 0, len);
        }
    }

    @Override
    public void onRequestComplete(int curlCode) {
        // A missing buffer counts as empty and leads to the -2 error below.
        byte[] bytes = mCdnOS != null ? mCdnOS.toByteArray() : null;
        FileHelper.closeObjectSilent(mCdnOS);
        mCdnOS = null;
        if (bytes == null || bytes.length == 0) {
            // Routing through onRequestError means failures are also posted to the main thread.
            onRequestError(-2, "cdn data is empty");
            return;
        }
        // MvMenuParams is used only for its parser here; a null result means the bytes are not a
        // valid menu reply.
        final MvMenuResult result = (MvMenuResult) new MvMenuParams(null).parseResult(bytes);
        if (result == null) {
            onRequestError(-3, "cdn data can't be parsed");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLoadCdnDataSuccess(result);
                }
            }
        });
    }

    @Override
    public void onRequestError(final int errorCode, final String errMsg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLoadCdnDataFailed(errorCode, errMsg);
                }
            }
        });
    }
}
