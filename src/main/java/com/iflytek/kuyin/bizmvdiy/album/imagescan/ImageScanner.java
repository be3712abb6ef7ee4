/*
 * Background thread that reads every image row from ImageFinder.getAllImages and builds a Photo
 * with its id, title, original path and size. The size comes from the cursor, or from the file on
 * disk when the stored value is missing or zero. The whole cursor is read before the cancel flag
 * is checked, so cancel() only changes the reported result to RET_CANCEL with a null list. run()
 * calls the listener, so it runs on this thread when started with start().
 */
package com.iflytek.kuyin.bizmvdiy.album.imagescan;

import android.content.Context;
import android.database.Cursor;

import com.iflytek.kuyin.bizmvdiy.album.ImageFinder;
import com.iflytek.kuyin.bizmvdiy.album.model.Photo;
import com.iflytek.lib.utility.FileHelper;

import java.util.ArrayList;

/**
 * 描述：图片扫描
 */

public class ImageScanner extends Thread {

	/**
	 * Same result codes as AlbumScanner: list ready, no rows, or cancelled.
	 */
	public static final int RET_SUC = 0;
	public static final int RET_NONE = 1;
	public static final int RET_CANCEL = 2;

	private OnScanImageListener mListener;
	private Context mContext;
	private volatile boolean mCancel;

	public ImageScanner(OnScanImageListener onScanListener, Context context) {
		mListener = onScanListener;
		mContext = context;
	}

	@Override
	public void run() {
		Cursor cursor = ImageFinder.getAllImages(mContext);
		// A null or empty cursor reports RET_NONE and closes the cursor if it is open.
		if (cursor == null || !cursor.moveToFirst()) {
			if (mListener != null) {
				mListener.onScanResult(RET_NONE, null);
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return;
		}

		ArrayList<Photo> list = new ArrayList<Photo>();
		do {
			Photo photo = new Photo();
			// Columns by index: 0 is the id, 1 the path, 3 the title and 4 the size. Column 2 is
			// not read.
			photo.setId(cursor.getInt(0));
			photo.setTitle(cursor.getString(3));
			photo.setOriginalPath(cursor.getString(1));

			// 数据库中无大小时从文件读取
			String sizeStr = cursor.getString(4);
			// Example: a size string of null or "0" falls back to FileHelper.getFileSize on the
			// path, while "2048" is stored as 2048.
			if(sizeStr == null || Integer.parseInt(sizeStr) == 0){
				photo.setSize(FileHelper.getFileSize(photo.getOriginalPath()));
			}else{
				photo.setSize(Long.parseLong(cursor.getString(4)));
			}
			list.add(photo);
		} while (cursor.moveToNext());

		if(cursor != null && !cursor.isClosed()){
			cursor.close();
		}

		if(mListener!=null){
			// mCancel is read only here, after every row is already in the list.
			if(mCancel) {
				mListener.onScanResult(RET_CANCEL, null);
			}else{
				mListener.onScanResult(RET_SUC, list);
			}
		}
	}

	public void cancel() {
		mCancel = true;
	}

	public interface OnScanImageListener {
		void onScanResult(int state, ArrayList<Photo> photo);
	}

}
