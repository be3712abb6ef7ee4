/*
 * Loads one bitmap, either from a cache file on a new thread when that file exists and is
 * non-empty, or over HTTP into memory through HttpDownload. Downloaded bytes are decoded, written
 * to the cache file only when decoding works, and the result goes to one
 * OnImageLoaderEventListener with the caller's tag. An instance holds state for one load at a
 * time: load() replaces url, file and tag, overwriting what an earlier call set.
 */
package com.iflytek.http.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.iflytek.http.HttpDownload;
import com.iflytek.utility.ApnUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SingleImageLoader implements HttpDownload.DownloadListener, HttpDownload.ProgressListener,Runnable {
	private Context mContext;
	private String mUrl = null;
	private String mSaveFile = null;
	// 下载完成后通知byte[]
	private ByteArrayOutputStream mOutputStream = null;
	private HttpDownload mHttpDownloader = null;
	private OnImageLoaderEventListener mListener;
	private Object mTag;
	private Thread mLoadFileThread = null;
	
	public interface OnImageLoaderEventListener {
		public void onLoadComplete(SingleImageLoader loader, Bitmap bmp, Object tag);
		
		public void onLoadProgress(SingleImageLoader loader, Object tag, float progress);
		
		public void onLoadError(SingleImageLoader loader, Object tag, int errCode);
	}
	
	public SingleImageLoader(Context context) {
		mContext = context;
	}
	/**
	 * 设置取回bitmap监听
	 * @param l
	 */
	public void setOnImageLoaderEventListener(OnImageLoaderEventListener l) {
		mListener = l;
	}
	/**
	 * 异步开始加载文件
	 * @param url 源地址
	 * @param fileName 保存下次再加载的地址，在内存卡上的地址
	 * @param tag	主要回调时:记录当前回调对象
	 */
	public void load(String url, String fileName, Object tag) {
		mTag = tag;
		mUrl = url;
		mSaveFile = fileName;
		// Stops a running HTTP download; a file-reading thread already started is not stopped.
		cancel();
		doLoad();
	}
	public void cancel() {
		if (mHttpDownloader != null) {
			mHttpDownloader.cancel();
		}
	}
	/**
	 * 二进制数据写入锁定的文件位置
	 * @param data
	 */
	private void saveBitmap(byte[] data) {
		if (data == null) {
			return;
		}
		if (mSaveFile == null) {
			return;
		}

		// 先删除已存在的文件
		String path = mSaveFile;
		// An existing file is deleted and rewritten whole; write failures are printed and not
		// reported to the listener.
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream fileStream = null;
		try {
			fileStream = new FileOutputStream(file);
			fileStream.write(data);
			fileStream.flush();
			fileStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileStream != null) {
				try {
					fileStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 进行加载前检测文件是否存在
	 */
	private void doLoad() {
		boolean fileExist = false;
		if (mSaveFile != null) {
			File file = new File(mSaveFile);
			// An empty cache file counts as missing, so a zero-length leftover is fetched again
			// over HTTP.
			fileExist = file.exists() && file.length() > 0;
		}

		if (fileExist) {
			mLoadFileThread = new Thread(this);
			mLoadFileThread.start();
		} else {
			loadFromHttp(mUrl);
		}
	}
	
	/**
	 * True when there is no Context or the APN is anything but "Wifi" (case-insensitive); a null
	 * APN counts as Wifi.
	 */
	private boolean useFragment()
	{
		if(mContext == null)
		{
			return true;
		}
		
		String nettype = ApnUtil.getApn(mContext);
		if(nettype == null)
		{
			nettype = "Wifi";
		}
		
		return !"Wifi".equalsIgnoreCase(nettype.trim());
	}
	
	private void loadFromHttp(String url) {
		mOutputStream = new ByteArrayOutputStream();
		mOutputStream.reset();
		mHttpDownloader = new HttpDownload();
		mHttpDownloader.setProgressListener(this);
		
		mHttpDownloader.setUseFragementDownload(useFragment());
		mHttpDownloader.start(url, mOutputStream,this);
	}
	
	private void loadFromFile(File f) {
		FileInputStream fis = null;
		int len = 0;
		byte[] buf = new byte[4096];
		Bitmap bmp = null;
		try {
			fis = new FileInputStream(f);
			int total = 0;
			int offset = 0;
			// The array is sized from available() when the file is opened, and decoding uses
			// exactly that many bytes.
			total = fis.available();
			byte[] data = new byte[total];
			while (-1 != (len = fis.read(buf))) {
				// Progress is sent before each chunk is copied, so it starts at 0 and stops short
				// of 1: a 10000-byte file reports 0, 0.4096 and 0.8192.
				mListener.onLoadProgress(this, mTag, offset / (float)total);
				System.arraycopy(buf, 0, data, offset, len);
				offset += len;
			}
			bmp = BitmapFactory.decodeByteArray(data, 0, total);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				fis = null;
			}
		}
		// A missing file, a read failure and undecodable data all end here as error code -1.
		if (bmp == null) {
			notifyError(-1);
		} else {
			notifyComplete(bmp);
		}
	}

	private void notifyComplete(Bitmap bmp) {
		if(mListener != null)
			mListener.onLoadComplete(this, bmp, mTag);
	}

	private void notifyError(int errCode) {
		if(mListener != null) {
			mListener.onLoadError(this, mTag, errCode);
		}
	}
	
	@Override
	public void onStart(String type, long contentLength, String url) {
		
	}

	@Override
	public void onComplete() {
		// decodeByteArray can throw OutOfMemoryError on large images; the Throwable catch absorbs
		// it so the error path below still runs.
		byte[] data = mOutputStream.toByteArray();
		Bitmap bmp = null;
		try {
			bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The bytes are written to the cache file only when they decoded.
		if (bmp != null) {
			saveBitmap(data);
		}
		try {
			mOutputStream.flush();
			mOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bmp == null) {
			notifyError(-1);
		} else {
			notifyComplete(bmp);
		}
	}

	@Override
	public void onProgress(long savedLength) {
	}

	@Override
	public void onError(int errorCode, String error) {
		try {
			// The partial body is discarded, and the downloader's code is passed on unchanged.
			mOutputStream.flush();
			mOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		notifyError(errorCode);
	}

	@Override
	public void run() {
		// Runs on mLoadFileThread, so callbacks for a cached file arrive on that thread, not the
		// caller's.
		File file = new File(mSaveFile);
		loadFromFile(file);
	}
}
