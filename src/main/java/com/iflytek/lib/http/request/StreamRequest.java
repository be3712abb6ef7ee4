/*
 * Downloads a URL as a stream and passes each chunk to an OnStreamRequestListener rather than
 * building a result object. enqueue stores the listener, wraps this request in a KuYinStreamCall
 * and enqueues it. parseResult reads the body only when that listener is set. Headers come from an
 * optional Range start and a caller-supplied map.
 */
package com.iflytek.lib.http.request;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.iflytek.lib.http.call.IKuYinStreamCall;
import com.iflytek.lib.http.call.KuYinStreamCall;
import com.iflytek.lib.http.listener.OnStreamRequestListener;
import com.iflytek.lib.utility.logprinter.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class StreamRequest implements IKuYinRequest<String> {
    private static final String TAG = "StreamRequest";
    public static final int DEF_BUFF_SIZE = 2048;

    private String mUrl;
    private Map<String, String> mHeaders;
    private long mRangeFrom;
    private OnStreamRequestListener mListener;
    private int mBuffSize = DEF_BUFF_SIZE;
    private IKuYinStreamCall<String> mKuYinCall;

    //开始位置>0的是用range获取部分文件数据
    public StreamRequest(String url, long rangeFrom, int buffSize) {
        mUrl = url;
        mRangeFrom = rangeFrom;
        // A zero or negative size keeps the 2048-byte default.
        if (buffSize > 0) {
            mBuffSize = buffSize;
        }
    }

    public StreamRequest(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    @Override
    public String getRequestName() {
        return mUrl;
    }

    @Override
    public Headers getRequestHeader() {
        Headers.Builder builder = null;
        Headers header = null;

        // For example, rangeFrom 1000 adds "bytes=1000-", asking for byte 1000 to the end; zero or
        // below sends no Range header.
        if (mRangeFrom > 0) {
            builder = new Headers.Builder();
            builder.add("RANGE", "bytes=" + mRangeFrom + "-");
        }

        if (mHeaders != null && !mHeaders.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = mHeaders.entrySet().iterator();
            if (builder == null) {
                builder = new Headers.Builder();
            }
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                builder.add(entry.getKey(), entry.getValue());
            }
        }

        if (builder != null) {
            header = builder.build();
        }

        // Null when there is neither a range nor custom headers, so generateRequest then sets no
        // headers.
        return header;
    }

    @Override
    public String parseResult(Response response) {
        ResponseBody body = response.body();
        try {
            if (mListener != null && body != null) {
                InputStream is = body.byteStream();
                byte[] buff = new byte[mBuffSize];
                // OkHttp reports -1 here when the length is unknown, and it is passed to the
                // listener unchanged.
                long totalLen = body.contentLength();//总的读取数据的大小
                long offsetLen = 0; //偏移后实际读取到的文件大小
                int len;

                // The extension comes from the URL first. body.contentType() is consulted only when the URL
                // gives none.
                String extName = MimeTypeMap.getFileExtensionFromUrl(mUrl);
                if (TextUtils.isEmpty(extName) && body.contentType() != null) {
                    extName = body.contentType().subtype();
                }
                mListener.onStartOpenStream(totalLen, extName);

                // The buffer is reused on each pass, so the listener must copy what it needs
                // before returning. offsetLen counts only bytes of this response, not rangeFrom;
                // reads of 2048 then 500 report 2048 then 2548.
                while ((len = is.read(buff)) > 0) {
                    offsetLen = offsetLen + len;
                    mListener.onStreamData(buff, len, offsetLen, totalLen);
                }

                is.close();
                // A non-null string marks a finished read; null means no listener, no body, or an
                // IOException.
                return "文件流读取完毕";
            }
        } catch (IOException e) {
            Logger.log().e(TAG, "io exception occurred when read data:" + e.getMessage());
        }

        return null;
    }

    public Request generateRequest() {
        Request.Builder builder = new Request.Builder();
        builder.url(mUrl);
        Headers header = getRequestHeader();
        if (header != null) {
            builder.headers(header);
        }

        return builder.build();
    }

    /**
     * Each call replaces mKuYinCall, so cancel reaches only the most recent call.
     */
    public void enqueue(OnStreamRequestListener listener, boolean retry) {
        mListener = listener;
        mKuYinCall = new KuYinStreamCall(this, retry);
        mKuYinCall.enqueue(mListener);
    }

    @Override
    public void cancel() {
        if (mKuYinCall != null && !mKuYinCall.isCanceled()) {
            mKuYinCall.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        // Counts as canceled before enqueue has run.
        return mKuYinCall == null || mKuYinCall.isCanceled();
    }
}
