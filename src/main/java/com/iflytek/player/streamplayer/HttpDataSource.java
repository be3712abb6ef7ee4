/*
 * Streams a URL over HTTP on a background thread and pushes each chunk read through
 * notifyStreamData. open encodes Chinese characters, builds the URL and starts the thread. run
 * opens a MultiInputStream at offset mBytesRead, requires status 200 or 206 and a positive length,
 * announces format and length, then reads until the byte count reaches that length. Every failure
 * goes through downloadError to retry, which restarts on a new thread until mMaxRetryCount is used
 * up, then reports notifyDataSourceError. Once mIsCancel is set, no further format, length, error
 * or retry is triggered.
 */
package com.iflytek.player.streamplayer;

import android.util.Log;

import com.iflytek.http.MultiInputStream;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 基于Http协议，从Url地址流下载数据，应答码为200或206时认为请求成功，
 * 支持分段下载，出错时按最大重试次数重新下载
 */
public class HttpDataSource extends BaseDataSource implements Runnable
{
    private URL mUrl;

    /**
     * Counts retries after the first attempt, so the default allows four attempts in all.
     */
    private int mMaxRetryCount = 3;

    private boolean mIsStop;

    private boolean mIsCancel;

    private int mBufferSize;

    /**
     * A single buffer is reused for every read, so listeners receive the same array each time.
     */
    private byte[] mBuffer;

    // 尝试重连次数
    private int mRetryCount;

    private Thread mDownloadThread;

    private MultiInputStream mIs;

    /**
     * Bytes delivered so far across attempts. It is passed as the start offset of each new stream,
     * so a retry resumes rather than restarts. Only init resets it.
     */
    private long mBytesRead;

    private boolean mIsUseFragementDownload;

    /**
     * Resets all counters and flags and creates the thread without starting it. A malformed URL
     * leaves mUrl null, and open turns that into an exception.
     */
    private void init(String url, int bufferSize)
    {
        try
        {
            String encodeUrl = encode(url);
            mUrl = new URL(encodeUrl);
        }
        catch (MalformedURLException e)
        {
            mUrl = null;
            e.printStackTrace();
        }
        mBytesRead = 0;
        mIsStop = false;
        mIsCancel = false;
        mBufferSize = bufferSize;
        mBuffer = new byte[mBufferSize];
        mRetryCount = 0;
        mDownloadThread = new Thread(this);
    }

    public String getRealUrl()
    {
        return mIs != null ? mIs.getRealUrl() : null;
    }

    public void setMaxRetryCount(int count)
    {
        mMaxRetryCount = count;
    }

    public int getMaxRetryCount()
    {
        return mMaxRetryCount;
    }

    public void setStopped(boolean stop)
    {
        mIsStop = stop;
    }

    public boolean isStopped()
    {
        return mIsStop;
    }

    public void cancelOpen()
    {
        // Only sets the flag and does not close the stream, so the running attempt's later
        // callbacks and retries are suppressed.
        mIsCancel = true;
    }

    public void cancel()
    {
        stopDownload(true);
    }

    /**
     * With notify true (cancel or close), it marks the source cancelled and reports it closed.
     * With false (the retry path), it only stops and closes the stream quietly.
     */
    private void stopDownload(boolean notify)
    {
        if (notify)
            mIsCancel = true;

        setStopped(true);

        closeStream(notify);
    }

    private void closeStream(boolean notify)
    {
        try
        {
            if (mIs != null)
            {
                mIs.close();
            }
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }

        if (notify)
        {
            notifyDataSourceClosed();
        }
    }

    @Override
    public void open(String res, int bufferSize, boolean isUseFragment) throws IOException
    {
        mIsUseFragementDownload = isUseFragment;
        // Each open reinitialises everything, including mBytesRead and the retry count.
        init(res, bufferSize);
        if (mUrl == null)
            throw new MalformedURLException(res);

        if (mDownloadThread != null)
            mDownloadThread.start();
    }

    /**
     * 停止网络请求,关闭链接
     */
    @Override
    public void close()
    {
        cancel();
    }

    @Override
    public void run()
    {
        performDownload();
    }

    private void performDownload()
    {
        try
        {
            boolean isOpen = openConnection(true);
            if (isOpen)
            {
                long len = mIs.getContentLength();
                Log.i("somusic", ">>> total length: " + len);
                // A zero or negative length fails the attempt and goes to retry.
                if (len > 0)
                {
                    onStart(mIs.getContentType(), len, mIs.getRealUrl());
                    readInputStream(len);
                }
                else
                {
                    downloadError(0);
                }
            }
        }
        catch (IOException e)
        {
            // Any exception while connecting or reading becomes an error with code 0.
            System.out.println("HttpDownload:" + e);
            downloadError(0);
            e.printStackTrace();
        }
        catch (Exception e)
        {
            System.out.println("HttpDownload:" + e);
            downloadError(0);
            e.printStackTrace();
        }
    }

    /**
     * 未取消时通知数据格式和数据长度
     */
    private void onStart(String contentType, long len, String realUrl)
    {
        // Runs on every successful connection, so a retry announces format and length again.
        if (!mIsCancel)
        {
            notifyFormat(contentType);

            notifyDataSourceLength(len);
        }
    }

    private void downloadError(int errNo)
    {
        // Ignored after cancellation. errNo only reaches listeners once retries are exhausted.
        if (!mIsCancel)
        {
            retry(errNo);
        }
    }

    /**
     * 链接成功返回true，否则按错误码重试或上报错误，返回false
     */
    private boolean openConnection(boolean isUse) throws IOException
    {
        // Starting at mBytesRead lets a retried attempt continue after the bytes already
        // delivered.
        mIs = new MultiInputStream(mUrl, mBytesRead, null);
        mIs.setUseFragmentDownload(mIsUseFragementDownload);
        mIs.open();
        mIs.setRetryCount(50);

        int code = mIs.getResponseCode();
        System.out.println("\u7f51\u7edc\u8bf7\u6c42\u8fd4\u56de\u7801-->" + code);
        // Any status other than 200 or 206 fails the attempt. 404 carries code 1 and everything
        // else code 0.
        if (code != 200 && code != 206)
        {
            if (code == 404)
            {
                // 资源不存在，以错误码1上报
                downloadError(1);
            }
            else
            {
                downloadError(0);
            }
            return false;
        }

        return true;
    }

    /**
     * 循环读取数据直到停止或读完，读完全部长度时通知结束
     */
    private void readInputStream(long maxRead)
    {
        // The loop ends on stop, on reaching the length, on a -1 read or on an IOException.
        while (!isStopped())
        {
            // The end is signalled only once the byte count reaches the announced length. A -1
            // read before that is handled as a download error.
            if (mBytesRead >= maxRead)
            {
                notifyDataSourceEnd();
                break;
            }
            try
            {
                int n = mIs.read(mBuffer);
                Log.i("somusic", ">>> read bytes: " + n);
                if (n == -1)
                {
                    downloadError(0);
                    break;
                }
                // The count is advanced before notifying, so a retry started after this chunk will
                // not request it again.
                mBytesRead += n;
                notifyStreamData(mBuffer, n);
            }
            catch (IOException e)
            {
                downloadError(0);
                e.printStackTrace();
                break;
            }
        }
    }

    // 对url中的中文进行转换
    private String encode(String res)
    {
        // 先看url中是否有中文
        String reg = "[\\u4e00-\\u9fa5]";
        // Each character in U+4E00 to U+9FA5 is replaced, everywhere it occurs, by its GBK
        // percent-encoding. Other characters, spaces included, are left unchanged.
        Pattern pat = Pattern.compile(reg);
        Matcher mat = pat.matcher(res);
        while (mat.find())
        {
            String old = mat.group();
            try
            {
                res = res.replaceAll(old, URLEncoder.encode(old, "gbk"));
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        return res;
    }

    private void retry(int errNo)
    {
        // Called from the download thread itself. It stops quietly, then starts a fresh thread
        // while the current one returns. With the default of 3, the fourth failure reports errNo.
        if (!mIsCancel)
        {
            if (mRetryCount < mMaxRetryCount)
            {
                stopDownload(false);
                doRetry();
            }
            else
            {
                stopDownload(false);

                notifyDataSourceError(errNo);
            }
        }
    }

    /**
     *  被downloadError调用
     */
    private void doRetry()
    {
        // A Thread cannot be started twice, so a new one is needed. setStopped(false) undoes the
        // stop set just before, so the read loop runs again.
        mDownloadThread = new Thread(this);
        mRetryCount++;
        setStopped(false);
        mDownloadThread.start();
    }

}
