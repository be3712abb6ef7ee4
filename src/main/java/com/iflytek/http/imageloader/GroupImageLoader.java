/*
 * Loads a group of images through one SingleImageLoader per item, moving each item from a pending
 * list to a completed list as its bitmap arrives. startLoad() first reconciles the new request
 * with both lists by mId, cancelling and recycling items that are no longer wanted, then starts
 * loads only for the new requests. Loader callbacks are posted to a Handler, so the lists and the
 * group listener are touched on that Handler's thread.
 */
package com.iflytek.http.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupImageLoader implements SingleImageLoader.OnImageLoaderEventListener {
	public static final int MAX_COMPLICATING_COUNT = 10;
	public static final int PRIORITY_LOW = -1;
	public static final int PRIOTITY_NORMAL = 0;
	public static final int PRIORITY_HIGH = 1;
	//已完成解析的图片序列
	private List<BitmapItem> mCompleteList = new ArrayList<BitmapItem>();
	//待解析的图片序列
	private List<BitmapItem> mDownloadList = new ArrayList<BitmapItem>();
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs this object;
	 * every list update from a callback runs there.
	 */
	private Handler mHandler = new Handler();
	private OnImageGroupEventListener mListener = null;
	
	public GroupImageLoader() {
	}
	
	public void setListener(OnImageGroupEventListener l) {
	    mListener = l;   
	}
	
	/**
	 * 开始图片下载
	 * @param list 待下载的图片列表
	 */
	public void startLoad(List<BitmapItem> list) {
		if(list == null || list.size() == 0) {
			return;
		}
		//更新加载列表，将原有的加载列表中但不属于本组之列的任务取消。
		initImageLoaderList(list);
		doDownload(list);
	}
	/**
	 * 初始化执行加载任务列表
	 * @param list 新任务列表，调用后，此列表内的元素将按需删除。
	 */
	
	private void initImageLoaderList(List<BitmapItem> list) {
	    //从记录中删除多余的任务
		for (int i = 0; i < mDownloadList.size(); ) {
			BitmapItem lastItem = mDownloadList.get(i);
			boolean find = false;
			for (int j = 0; j < list.size(); j++) {
				BitmapItem newItem = list.get(j);
				if(lastItem.mId == newItem.mId) {
					find = true;
					//从新任务列表中删除这个元素
					list.remove(j);
					break;
				}
			}
			if(find) {
				++i;
			} else {
				//老任务中无这个加载任务，取消之。
				lastItem.mImageLoader.cancel();
				lastItem.recycleImage();
				mDownloadList.remove(i);
			}
		}
		
		//从完成列表中删除多余的节点
		for (int i = 0; i < mCompleteList.size(); ) {
			BitmapItem lastItem = mCompleteList.get(i);
			boolean find = false;
			for (int j = 0; j < list.size(); ++j) {
				BitmapItem newItem = list.get(j);
				if(lastItem.mId == newItem.mId) {
					find = true;
					list.remove(j);
					break;
				}
			}
			if(find) {
				++i;
			} else {
				//老任务中无此任务，删除之
				lastItem.recycleImage();
				mCompleteList.remove(i);
			}
		}
		
		//执行垃圾回收
		System.gc();
	}
	
	private void doDownload(List<BitmapItem> list) {
		// Consumes the list from the front, so the caller's list is empty afterwards. Each item
		// joins mDownloadList before load() starts, because onLoadComplete ignores items not found
		// there.
		while(!list.isEmpty()) {
			BitmapItem item = list.get(0);
			item.mImageLoader.setOnImageLoaderEventListener(this);
			boolean isLocalExist = false;
			if(item.mPath != null && !"".equals(item.mPath.trim())) {
				File file = new File(item.mPath);
				isLocalExist = file.exists();
			}
			// Items with a local file are tracked in mDownloadList too, and reach
			// mCompleteList in onLoadComplete.
			if(isLocalExist) {
				mDownloadList.add(item);
				item.mImageLoader.load(item.mUrl, item.mPath, item);
			} else {
				mDownloadList.add(item);
				item.mImageLoader.load(item.mUrl, item.mPath, item);
			}
			
			list.remove(0);
		}
	}
	
	

	@Override
	public void onLoadComplete(final SingleImageLoader loader, final Bitmap bmp, final Object tag) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				BitmapItem item = (BitmapItem)tag;
				// Drops results for items removed by a later startLoad(); contains() compares by
				// identity, since BitmapItem does not override equals.
				if(!mDownloadList.contains(item)) {
					return;
				}
				// A bitmap held from an earlier load is recycled before being replaced.
				if(item.mBitmap != null) {
					item.recycleImage();
				}
				item.mBitmap = bmp;
				if(mListener != null) {
					mListener.onLoadComplete((BitmapItem)tag);
				}
				
				//将已完成图片的任务加入完成列表
				mDownloadList.remove((BitmapItem)tag);
				mCompleteList.add((BitmapItem)tag);
			}
		});
	}

	@Override
	public void onLoadError(SingleImageLoader loader, final Object tag, final int errCode) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				BitmapItem item = (BitmapItem) tag;
				//对于错误的任务，直接清除
				mDownloadList.remove(item);
				
				if(mListener != null) {
					mListener.onLoadError(item, errCode);
				}
			}
		});
	}

	@Override
	public void onLoadProgress(SingleImageLoader loader, final Object tag, final float progress) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				BitmapItem item = (BitmapItem) tag;
				if(mListener != null) {
					mListener.onLoadProgress(item, progress);
				}
			}
		});
	}
	
	/**
	 * 监听接口
	 */
	public interface OnImageGroupEventListener
	{
		public void onLoadComplete(BitmapItem item);
		
		public void onLoadProgress(BitmapItem item, float progress);
		
		public void onLoadError(BitmapItem item, int errCode);
	}
	
	public interface OnImageRecycleListener
	{
		public void onBeforeRecycleImage(BitmapItem item);
	}
	/**
	 * 待下载图片描述对象
	 */
	public static class BitmapItem {
		public int mId;
		public String mUrl;
		public String mPath;
		public int mType;
		public Bitmap mBitmap;
		public SingleImageLoader mImageLoader;
		public OnImageRecycleListener mListener;
		
		public void recycleImage() {
			// The recycle listener hears first, while mBitmap is still valid, so holders can drop
			// their reference; with no bitmap the call does nothing.
			if(mBitmap != null) {
				if(mListener != null) {
					mListener.onBeforeRecycleImage(this);
				}
				mBitmap.recycle();
				mBitmap = null;
				System.gc();//系统回收
			}
		}
	}
}
