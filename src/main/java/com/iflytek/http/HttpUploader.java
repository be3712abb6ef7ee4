/*
 * Posts a caller-supplied input stream as an HTTP request body on a background thread and reports
 * through the same listener interface that HttpPostRequestTest defines. Callers run open,
 * setRequestData with the stream and its byte count, and setHttpPostListener, then start the
 * thread. run sends the given count as Content-Length, copies the stream in 4096-byte chunks, and
 * closes the source. It then passes the response stream or a numeric error code to the listener.
 * The connection is disconnected and cleared on every exit, and stopRequest closes both the source
 * and the response stream.
 */
package com.iflytek.http;

import com.iflytek.utility.IFlytekLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUploader extends Thread {

    private HttpPostRequestTest.HttpPostListener mListener = null;

    private HttpURLConnection mConn = null;

    /**
     * 300000 ms is five minutes, used for both the connect timeout and the read timeout.
     */
    private static final int TIME_OUT = 300000;

    /**
     * Response stream handed to the listener, kept so stopRequest can close it later.
     */
    private InputStream mInputStream;
    
    private InputStream mDataSource;
    
    /**
     * Sent unchanged as Content-Length; the copy loop reads until the stream ends, not until this
     * count is reached.
     */
    private int mDataLength;

    public void setHttpPostListener(HttpPostRequestTest.HttpPostListener listener) {
        mListener = listener;
    }

    public void run() {

        try {
            // With no connection, the source stream is released and run returns without any
            // callback.
            if (mConn == null) {
                stopRequest();
                return;
            }
            // A null source or a length of zero or less sends nothing and fires no callback; the
            // finally block still disconnects.
            if(mDataSource != null && mDataLength > 0)
            {
                // Must be set before connect, since request properties cannot change once the
                // connection is open.
                mConn.setRequestProperty("Content-Length", String.valueOf(mDataLength));
                mConn.connect();
                
                OutputStream os = mConn.getOutputStream();
                byte[] buffer = new byte[4096];
                int count = 0;
                // read returns -1 at end of stream, which ends the copy.
                while ((count = mDataSource.read(buffer)) > 0) {
                    IFlytekLog.e("somusic", "读取数据量：" + count);
                    os.write(buffer, 0, count);
                }
                os.flush();
                os.close();
                // Clearing the field after closing keeps a later stopRequest from closing the
                // source a second time.
                mDataSource.close();
                mDataSource = null;

                int statusCode = mConn.getResponseCode();
                IFlytekLog.e("voicesearch", "执行到此处：" + statusCode);
                // Example: 408 is reported as code 2, 404 as 1, and any other non-200 status such
                // as 500 as 0.
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    if (statusCode == 408)// 408超时
                    {
                        mListener.onHttpPostError(2);
                    } else if (statusCode == 404) {
                        mListener.onHttpPostError(1);
                    } else {
                        mListener.onHttpPostError(0);
                    }
                    IFlytekLog.e("somusic", "StatusCode:" + statusCode);

                    return;
                }
                // The finally block disconnects once onHttpPostResult returns, so the listener
                // should read this stream within the callback.
                mInputStream = mConn.getInputStream();
                IFlytekLog.e("somusic", "服务器数据：" + mInputStream.toString());
                if (mListener != null && mInputStream != null) {
                    mListener.onHttpPostResult(mInputStream);
                }
            }
        } catch (IOException e) {
            IFlytekLog.e("voicesearch", "异常：" + e.getMessage());
            // Closes the source and any response stream before reporting error code 0 to the
            // listener.
            stopRequest();
            sendErrorEvent(0);
            e.printStackTrace();
        } finally {
            if (mConn != null) {
                mConn.disconnect();
                mConn = null;
            }
        }
    }

    /**
     * A malformed URL is an IOException, so it reports error code 0 and may leave mConn null, in
     * which case run returns early.
     */
    public void open(String url, String contentType) {
        try {
            final URL urlc = new URL(url);
            mConn = (HttpURLConnection) urlc.openConnection();
            mConn.setDoOutput(true);
            mConn.setDoInput(true);
            mConn.setRequestMethod("POST");
            mConn.setDefaultUseCaches(false);
            mConn.setInstanceFollowRedirects(false);
            mConn.setConnectTimeout(TIME_OUT);
            mConn.setReadTimeout(TIME_OUT);

            mConn.setRequestProperty("Accept", contentType);
            mConn.setRequestProperty("Content-type", contentType);
            mConn.setRequestProperty("Connection", "close");
        } catch (IOException e) {
            sendErrorEvent(0);
            e.printStackTrace();
        }
    }

    public void setRequestData(InputStream is, int length) {
        mDataSource = is;
        mDataLength = length;

    }

    /**
     * Each stream field is cleared after closing, so repeated calls skip streams that are already
     * closed.
     */
    public void stopRequest() {
        try {
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }
            
            if(mDataSource != null)
            {
                mDataSource.close();
                mDataSource = null;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void sendErrorEvent(int errorCode) {
        if (mListener != null) {
            mListener.onHttpPostError(errorCode);
        }
    }
}
