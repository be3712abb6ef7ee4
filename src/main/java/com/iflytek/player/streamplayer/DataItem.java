/*
 * Holds its own copy of a byte range, plus a progress value set by the caller. Because the bytes
 * are copied, the source buffer can be reused immediately after construction.
 */
package com.iflytek.player.streamplayer;

public class DataItem
{

    private byte[] mData = null;
    private long mProgress;

    public DataItem(byte[] data)
    {
        fillData(data, 0, data.length);
    }

    public DataItem(byte[] data, int length)
    {
        fillData(data, 0, length);
    }

    public DataItem(byte[] data, int offset, int length)
    {
        fillData(data, offset, length);
    }

    public byte[] getData()
    {
        return mData;
    }

    public int getLength()
    {
        return mData.length;
    }

    public void fillData(byte[] data, int offset, int length)
    {
        // Replaces the content with length bytes starting at offset. For example, offset 2 and
        // length 3 of a 10-byte array copies bytes 2 to 4. A null array throws
        // StreamBufferException, and an out-of-range span throws from System.arraycopy.
        if (data != null)
        {
            mData = new byte[length];
            System.arraycopy(data, offset, mData, 0, length);
        }
        else
        {
            throw new StreamBufferException("buffer cannot be null");
        }
    }

    public void setProgress(long progress)
    {
        mProgress = progress;
    }

    public long getProgress()
    {
        return mProgress;
    }
}
