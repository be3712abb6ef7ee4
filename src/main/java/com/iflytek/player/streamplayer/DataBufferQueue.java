/*
 * FIFO list of DataItem chunks with an optional limit on how many items it holds. Items join at
 * the tail and are read or removed from the head. getDataLength and getAllData cover every held
 * item without consuming any.
 */
package com.iflytek.player.streamplayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DataBufferQueue
{
    private ArrayList<DataItem> mDataList = new ArrayList<DataItem>(10);

    /**
     * -1 means no limit. The limit counts items, not bytes.
     */
    private int mMaxDataSize = -1;

    /**
     * When full, the item is not stored and false is returned, so the caller must keep it and try
     * again.
     */
    public boolean addDataItem(DataItem dataItem)
    {
        if (!isFull())
            return mDataList.add(dataItem);

        return false;
    }

    public int getDataLength()
    {
        // Sums byte lengths and skips null entries. For example, items of 4096 and 1000 bytes give
        // 5096.
        int len = 0;
        int size = mDataList.size();
        for (int i = 0; i < size; i++)
        {
            DataItem item = mDataList.get(i);
            if (item != null)
                len += item.getLength();
        }

        return len;
    }

    public DataItem getDataItem()
    {
        return mDataList.size() > 0 ? mDataList.get(0) : null;
    }

    public DataItem getAndRemoveDataItem()
    {
        DataItem item = null;

        if (mDataList.size() > 0)
        {
            item = mDataList.get(0);
            // Removing index 0 shifts the remaining items forward.
            mDataList.remove(0);
        }
        return item;
    }

    public void clear()
    {
        mDataList.clear();
    }

    public int size()
    {
        return mDataList.size();
    }

    public boolean isEmpty()
    {
        return mDataList.isEmpty();
    }

    public boolean isFull()
    {
        // 小于0表示没有设置最大数，因此我们不会返回已经满了
        return (mMaxDataSize < 0) ? false : size() >= mMaxDataSize;
    }

    public void setMaxSize(int numBuffers)
    {
        mMaxDataSize = numBuffers;
    }

    public byte[] getAllData() throws IOException
    {
        // Returns null when empty rather than an empty array. Otherwise it concatenates the items
        // in queue order and leaves them in place.
        int size = (mDataList == null) ? 0 : mDataList.size();
        if (size <= 0)
            return null;

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        for (int i = 0; i < size; i++)
        {
            DataItem item = mDataList.get(i);
            if (item != null)
                output.write(item.getData());
        }

        byte[] data = output.toByteArray();
        output.close();

        return data;
    }
}
