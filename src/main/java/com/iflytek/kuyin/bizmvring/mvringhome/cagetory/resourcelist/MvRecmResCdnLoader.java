/*
 * Downloads the recommended MV list from the CDN URL given by GlobalConfigCenter, collects the
 * streamed bytes in memory, and parses them with QueryMvRingRecmParams once the stream completes.
 * loadCdnData stores the listener and starts the stream. onStartOpenStream must run before any
 * data arrives, because it creates the buffer, and chunks that arrive without a buffer are
 * dropped. The result, or an error code with a message, goes to the listener.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist;

import android.content.Context;

import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.kuyin.bizmvring.http.mvrecmcol.colres.MVRingResult;
import com.iflytek.kuyin.bizmvring.http.mvrecmcol.colres.QueryMvRingRecmParams;
import com.iflytek.kuyin.bizmvring.mvringhome.cdn.ICDNDataLoader;
import com.iflytek.kuyin.bizmvring.mvringhome.cdn.OnLoadCDNListener;
import com.iflytek.lib.http.fileload.FileLoadAPI;
import com.iflytek.lib.http.listener.OnStreamRequestListener;
import com.iflytek.lib.utility.FileHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MvRecmResCdnLoader implements ICDNDataLoader<MVRingResult>, OnStreamRequestListener {
    private OnLoadCDNListener<MVRingResult> mListener;
    private Context mContext;
    private ByteArrayOutputStream mCdnOS;

    public MvRecmResCdnLoader(Context context) {
        mContext = context;
    }

    @Override
    public void loadCdnData(OnLoadCDNListener<MVRingResult> mListener) {
        this.mListener = mListener;
        FileLoadAPI.getInstance().stream(GlobalConfigCenter.getInstance().getMvRecmListCdnUrl(mContext), null, this, true);
    }

    @Override
    public void onStartOpenStream(long total, String contentType) {
        // The buffer's initial capacity is the reported total, cast to int; a new buffer replaces
        // the previous one for each stream.
        mCdnOS = new ByteArrayOutputStream((int) total);
    }

    @Override
    public void onStreamData(byte[] data, int len, long completeSize, long total) {
        if (mCdnOS != null) {
            mCdnOS.write(data, 0, len);
            try {
                mCdnOS.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestComplete(int curlCode) {
        // No buffer means the stream never opened, so the same -2 code as an empty body is
        // reported; the buffer is closed in every case.
        if (mCdnOS != null) {
            byte[] bytes = mCdnOS.toByteArray();
            // An empty body reports error -2. A null parse result reports error -3.
            if (bytes != null && bytes.length > 0) {
                // Without a listener the bytes are not parsed at all.
                if (mListener != null) {
                    MVRingResult mvRingResult = (MVRingResult) new QueryMvRingRecmParams(null).parseResult(bytes);
                    if (mvRingResult != null) {
                        mListener.onLoadCdnDataSuccess(mvRingResult);
                    } else {
                        onRequestError(-3, "cdn数据解析失败");
                    }
                }
            } else {
                onRequestError(-2, "读取到cdn的数据为空");
            }
        } else {
            onRequestError(-2, "cdn返回数据为空");
        }
        FileHelper.closeObjectSilent(mCdnOS);
    }

    @Override
    public void onRequestError(int errorCode, String errMsg) {
        if (mListener != null) {
            mListener.onLoadCdnDataFailed(errorCode, errMsg);
        }
    }
}
