/*
 * Copies one file to another in 4 KB chunks, either synchronously through copy() or on a worker
 * thread through copyAsync(). The async path posts code 0 for success or 1 for failure to a
 * Handler created on the calling thread, which forwards them to the listener. cancel interrupts
 * the worker, which then stops after its current chunk and reports nothing. Both paths return
 * silently when the source is missing, and both delete an existing target first.
 */
package com.iflytek.utility;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件拷贝类
 */
public class CopyFileHelper implements Runnable {
	private String mSourceFile;

	private String mTargetFile;

	private OnCopyFileListener mListener;

	private Handler mUIHandler;

	private Thread mCopyThread; 

	public CopyFileHelper(String sourceFile, String targetFile) {
		mSourceFile = sourceFile;
		mTargetFile = targetFile;
	}

	public void setListener(OnCopyFileListener listener) {
		mListener = listener;
	}

	public void copyAsync() {
		if (mUIHandler == null) {
			// The no-argument Handler binds to the looper of the thread calling copyAsync, so that
			// thread must have one, and listener callbacks run on it.
			mUIHandler = new MyHandler();
		}
		mCopyThread = new Thread(this);
		mCopyThread.start();
	}

	public void cancel(boolean deleteCopyFile) {
		if (mCopyThread != null) {
			// This only sets the interrupt flag; run checks it after each chunk is written.
			mCopyThread.interrupt();
			mCopyThread = null;
		}
	}

	public void run() {
		File sFile = new File(mSourceFile);
		if (!sFile.exists())
			return;

		File tFile = new File(mTargetFile);
		if (tFile.exists()) {
			tFile.delete();
		}

		// 4 << 10 is 4096 bytes per read.
		byte[] buffer = new byte[4 << 10];
		FileInputStream fin;
		try {
			fin = new FileInputStream(sFile);
		} catch (Exception e) {
			mUIHandler.sendEmptyMessage(1);
			return;
		}
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(tFile);
		} catch (Exception e) { // 创建文件失败
			try {
				fin.close();
			} catch (Exception fe) {

			}
			mUIHandler.sendEmptyMessage(1);
			return;
		}

		int c;
		boolean cancel = false;
		boolean error = false;
		try {
			// read returns -1 at end of stream, which ends the loop. Because the interrupt check
			// comes after the write, a cancelled copy leaves a partial target file.
			for (c = fin.read(buffer); c > 0; c = fin.read(buffer)) {
				fout.write(buffer, 0, c);
				// 测试是否取消线程
				if (Thread.interrupted()) {
					// 如果线程被打断，这退出循环
					cancel = true;
					break;
				}
			}
		} catch (Exception e) {
			error = true;
			mUIHandler.sendEmptyMessage(1);
		}

		try {
			fin.close();
			fout.close();
		} catch (Exception e) {
		}

		// Success is posted only when neither an error nor a cancel occurred, so a cancelled copy
		// sends no message at all.
		if (!error) {
			if (!cancel) {
				mUIHandler.sendEmptyMessage(0);
			}
		}

	}

	/**
	 * 执行拷贝
	 * 
	 * @throws IOException
	 */
	public void copy() throws IOException {
		// Unlike run, this method lets errors reach the caller as IOException. The nested finally
		// still closes the output when closing the input throws.
		File sFile = new File(mSourceFile);
		if (!sFile.exists())
			return;

		File tFile = new File(mTargetFile);
		if (tFile.exists()) {
			tFile.delete();
		}

		byte[] buffer = new byte[4 << 10];
		FileInputStream fin = new FileInputStream(sFile);
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(tFile);

			int c;
			for (c = fin.read(buffer); c > 0; c = fin.read(buffer)) {
				fout.write(buffer, 0, c);
			}
		} finally {
			try {
				fin.close();
			} finally {
				if (fout != null) {
					fout.close();
				}
			}
		}
	}

	/**
	 * Turns the worker's message codes into listener calls on the handler's thread. When no
	 * listener is set, the result is dropped.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0: // 正常完成
				if (mListener != null) {
					mListener.onCopyFileComplete();
				}
				break;
			case 1: // 错误发生
				if (mListener != null) {
					mListener.onCopyFileError();
				}
				break;
			}
		}
	}

	/**
	 * 文件拷贝事件监听器
	 */
	public interface OnCopyFileListener {
		/**
		 * 拷贝文件发生错误
		 */
		void onCopyFileError();

		/**
		 * 拷贝文件完成
		 */
		void onCopyFileComplete();
	}
}
