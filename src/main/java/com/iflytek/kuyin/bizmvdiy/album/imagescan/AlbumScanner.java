/*
 * Background thread that reads the album cursor from ImageFinder and turns each row into an Album
 * with a cover path, id, title and picture count. It drops rows whose cover path is empty or lies
 * under the app's own base folder. cancel() can be called from another thread; the volatile flag
 * stops the loop after the current row, and the listener then gets RET_CANCEL with a null list.
 * run() calls the listener, so it runs on this thread when started with start().
 */
package com.iflytek.kuyin.bizmvdiy.album.imagescan;

import android.content.Context;
import android.database.Cursor;

import com.iflytek.kuyin.bizmvdiy.album.ImageFinder;
import com.iflytek.kuyin.bizmvdiy.album.model.Album;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.system.FolderMgr;

import java.util.ArrayList;

/**
 * 描述：相册列表扫描
 */

public class AlbumScanner extends Thread {

	/**
	 * Result codes passed to onScanResult: success with a list, no rows at all, or stopped by
	 * cancel().
	 */
	public static final int RET_SUC = 0;
	public static final int RET_NONE = 1;
	public static final int RET_CANCEL = 2;

	private OnScanAlbumListener mListener;
	private Context mContext;
	private volatile boolean mCancel;

	public AlbumScanner(OnScanAlbumListener onScanListener, Context context) {
		mListener = onScanListener;
		mContext = context;
	}

	@Override
	public void run() {
		Cursor cursor = ImageFinder.getAlbumCursor(mContext);
		// A null or empty cursor reports RET_NONE with a null list. The cursor is closed before
		// returning.
		if (cursor == null || !cursor.moveToFirst()) {
			if (mListener != null) {
				mListener.onScanResult(RET_NONE, null);
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return;
		}

		ArrayList<Album> albumList = new ArrayList<>();
		do {
			Album album = new Album();
			// Columns are read by index in the order ImageFinder returns them: 0 is the cover
			// path, 1 the id, 2 the title and 4 the count. Column 3 is not read.
			album.setThumbPath(cursor.getString(0));
			// 跳过空路径及应用自身目录下的图片
			if (StringUtil.isEmptyOrWhiteBlack(album.getThumbPath()) ||
					album.getThumbPath().startsWith(FolderMgr.getInstance().getBaseDir())) {
				// In a do-while, continue jumps to the loop condition, so the cursor still
				// advances and the cancel flag is still checked.
				continue;
			}

			album.setId(cursor.getString(1));
			album.setTitle(cursor.getString(2));

			// 相册下的图片数
			album.setCount(cursor.getInt(4));
			albumList.add(album);
		} while (cursor.moveToNext() && !mCancel);

		if(cursor != null && !cursor.isClosed()){
			cursor.close();
		}

		if(mListener!=null){
			// If cancel() arrived during the scan, the rows collected so far are thrown away.
			if(mCancel) {
				mListener.onScanResult(RET_CANCEL, null);
			}else{
				// The list can be empty here if every row was skipped, and this still reports
				// RET_SUC.
				mListener.onScanResult(RET_SUC, albumList);
			}
		}
	}

	public void cancel() {
		mCancel = true;
	}

	public interface OnScanAlbumListener {
		void onScanResult(int state, ArrayList<Album> datas);
	}

}
