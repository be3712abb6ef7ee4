/*
 * Defines a source of stream bytes and its listener. Subclasses implement open and close, and call
 * the protected notify methods to report opening, format, total length, each data chunk, the end,
 * errors and closing. Each notify method drops the event when no listener is set. Each callback
 * runs on the thread from which the subclass calls it.
 */
package com.iflytek.player.streamplayer;

import java.io.IOException;

/**
 * 数据源：打开资源后在自己的线程上读取数据，经监听器通知格式、长度、数据、结束和错误
 */
public abstract class BaseDataSource
{
    public interface OnDataSourceListener
    {
        public void onDataSourceOpened(BaseDataSource source);

        public void onFormat(BaseDataSource source, String format);

        public void onDataSourceLength(BaseDataSource source, long length);

        /**
         * Only the first length bytes of data belong to this chunk.
         */
        public void onStreamData(BaseDataSource source, byte[] data, int length);

        public void onDataSourceEnd(BaseDataSource source);

        public void onDataSourceError(BaseDataSource source, int error);

        public void onDataSourceClosed(BaseDataSource source);
    }

    private OnDataSourceListener mListener;

    public void setOnDataSourceListener(OnDataSourceListener l)
    {
        // Only one listener is held, so setting another replaces the first.
        mListener = l;
    }

    public abstract void open(String res, int bufferSize, boolean isUseFragment) throws IOException;

    public abstract void close() throws IOException;

    protected void notifyDataSourceOpend()
    {
        if (mListener != null)
            mListener.onDataSourceOpened(this);
    }

    protected void notifyFormat(String format)
    {
        if (mListener != null)
            mListener.onFormat(this, format);
    }

    protected void notifyDataSourceLength(long length)
    {
        if (mListener != null)
            mListener.onDataSourceLength(this, length);
    }

    protected void notifyStreamData(byte[] data, int length)
    {
        if (mListener != null)
            mListener.onStreamData(this, data, length);
    }

    protected void notifyDataSourceEnd()
    {
        if (mListener != null)
            mListener.onDataSourceEnd(this);
    }

    protected void notifyDataSourceError(int error)
    {
        if (mListener != null)
            mListener.onDataSourceError(this, error);
    }

    protected void notifyDataSourceClosed()
    {
        if (mListener != null)
            mListener.onDataSourceClosed(this);
    }
}
