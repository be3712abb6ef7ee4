/*
 * Reads a local file on a background thread and pushes it in bufferSize chunks through
 * notifyStreamData. open reports opened, the file length and the format synchronously, then starts
 * the thread. close sets the flag, interrupts the thread, closes the stream and reports closed. A
 * missing file reports error -1 instead of throwing.
 */
package com.iflytek.player.streamplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 从本地流里面获取数据
 */
public class LocalFileDataSource extends BaseDataSource implements Runnable
{

    private FileInputStream mFileStream;
    /**
     * Volatile so the reader thread sees a close made from another thread.
     */
    private volatile boolean mIsClosed = false;
    private long mDataLength;
    private String mFormat;
    private byte[] mDataBuffer;
    private Thread mReadDataThread;

    @Override
    public void open(String url, int bufferSize, boolean isUseFragement) throws IOException
    {
        File file = new File(url);
        if (file.exists())
        {
            mFileStream = new FileInputStream(file);
            mDataBuffer = new byte[bufferSize];
            mIsClosed = false;
            notifyDataSourceOpend();

            long len = file.length();
            notifyDataSourceLength(len);

            // Always reports mp3, whatever the file actually contains.
            String format = "mp3";
            notifyFormat(format);

            mReadDataThread = new Thread(this);
            mReadDataThread.start();
        }
        else
        {
            notifyDataSourceError(-1);
        }
    }

    @Override
    public void close() throws IOException
    {
        mIsClosed = true;
        if (mReadDataThread != null)
        {
            mReadDataThread.interrupt();
            mReadDataThread = null;
        }

        if (mFileStream != null)
        {
            FileInputStream filein = mFileStream;
            mFileStream = null;
            filein.close();
        }

        mDataBuffer = null;

        notifyDataSourceClosed();
    }

    @Override
    public void run()
    {
        boolean isError = false;
        // Local copies keep the loop independent of close nulling the fields. Closing the stream
        // makes a pending read throw, which ends the loop.
        FileInputStream stream = mFileStream;
        byte[] buffer = mDataBuffer;
        while (!mIsClosed && stream != null && buffer != null)
        {
            boolean isInterrupt = Thread.interrupted();
            if (isInterrupt)
            {
                break;
            }
            try
            {
                int length = stream.read(buffer);
                if (length == -1)
                {
                    break;
                }

                notifyStreamData(buffer, length);
                try
                {
                    // Paces delivery at one chunk per 100 ms. For example, a 1 MB file read with a
                    // 4096-byte buffer takes at least 25.6 seconds. An interrupt during the sleep
                    // is caught here and clears the interrupt flag, so the loop then stops on
                    // mIsClosed instead.
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

            }
            catch (IOException e)
            {
                e.printStackTrace();
                // An IOException after close is not an error, so end is still notified. Before
                // close, the loop stops with nothing reported.
                isError = !mIsClosed;
                break;
            }
        }
        // End is also notified after an interrupt or a close, not only at end of file.
        if (!isError)
            notifyDataSourceEnd();
    }

}
