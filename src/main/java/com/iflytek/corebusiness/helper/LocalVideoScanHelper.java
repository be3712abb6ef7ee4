/*
 * Queries the MediaStore for external videos, most recently modified first, and turns each row
 * into a LocalVideo. When onlyValid is set, rows whose isWallpaperValid check fails are dropped.
 * The list is then handed to the listener. The query blocks, and the listener is called on
 * whatever thread runs this Runnable, not necessarily the main thread.
 */
package com.iflytek.corebusiness.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.iflytek.corebusiness.model.video.LocalVideo;

import java.util.ArrayList;

/**
 * 扫描媒体库里的视频（在后台线程里 run）
 */
public class LocalVideoScanHelper implements Runnable {

    public interface OnLocalVideoScanCompleteListener {
        void onLocalVideoScanCompleted(ArrayList<LocalVideo> list);
    }

    private final Context mContext;
    private final OnLocalVideoScanCompleteListener mListener;
    private final boolean mOnlyValid;

    /**
     * @param onlyValid 只要文件还在的视频
     */
    public LocalVideoScanHelper(Context context, OnLocalVideoScanCompleteListener listener, boolean onlyValid) {
        // Keeping the application context means a scan that outlives an Activity does not hold on
        // to it.
        mContext = context.getApplicationContext();
        mListener = listener;
        mOnlyValid = onlyValid;
    }

    @Override
    public void run() {
        ArrayList<LocalVideo> list = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION};
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                LocalVideo video = new LocalVideo();
                // Column indexes follow the projection order: 0 is the id, 1 the file path and 2
                // the duration.
                video.id = cursor.getLong(0);
                video.path = cursor.getString(1);
                video.duration = cursor.getLong(2);
                if (!mOnlyValid || video.isWallpaperValid()) {
                    list.add(video);
                }
            }
        } catch (RuntimeException e) {
            // 没有读取媒体库的权限时按没有视频
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The listener is still called after a failed query, with an empty or partial list, so a
        // caller with a listener gets a completion callback either way.
        if (mListener != null) {
            mListener.onLocalVideoScanCompleted(list);
        }
    }
}
