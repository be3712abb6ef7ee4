/*
 * Uploads a list of files as one continuous byte stream cut into fixed-size blocks, sending one
 * block per request. upload records each file's length, computes the block count and sends block
 * 0. Each successful result stores the returned path and sends the next block with it. The result
 * for the last block reports completion. An inner stream maps each block's global byte range onto
 * a start file and offset and an end file and offset. An error on any block goes to the listener
 * and ends the chain.
 */
package com.iflytek.voiceshow.helper;

import android.content.Context;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.uploadscript.UploadScriptRequest;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.ProductClientKey;
import com.iflytek.voiceshow.App;
import com.iflytek.voiceshow.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MultiFileUploader implements UploadScriptRequest.OnUploadScriptEventListener{
	public static final int DEFAULT_BLK_SIZE = 512000;
	public interface OnMultiFileUploaderEventListener {
		public void onUploadComplete();
		public void onUploadError(int resultCode);
	}
	private List<String> mFilePaths = new ArrayList<String>();	//要上传的文件列表
	private int mBlkSize = DEFAULT_BLK_SIZE;
	private int mBlkCount;
	private int mBlkIndex;
	private long[] mFileLength;
	private UploadScriptRequest mHttpUploader;
	private OnMultiFileUploaderEventListener mListener;
	private Context mContext;
	private String mPath;
	
	public MultiFileUploader() {}
	
	public void setListener(OnMultiFileUploaderEventListener listener) {
		mListener = listener;
	}
	
	public void addFile(String filePath) {
		if (filePath != null) {
			File file = new File(filePath);
			// A path whose file doesn't exist at this moment is dropped without notice.
			if (file.exists()) {
				mFilePaths.add(filePath);
			}			
		}
	}
	
	public void removeFile(int index) {
		if (index >= 0 && index < mFilePaths.size()) {
			mFilePaths.remove(index);
		}
	}
	
	public void clear() {
		mFilePaths.clear();
	}
	
	public boolean checkFileValid() {
		File file;
		for (String filePath: mFilePaths) {
			file = new File(filePath);
			// A file that exists but is empty also fails the check.
			if (!file.exists() || file.length() <= 0) {
				IFlytekLog.e("fgtian", "文件" + filePath + "不存在");
				return false;
			}
		}
		return true;
	}
	
	private boolean checkFileValidAndReadLengths() {
		File file;
		int size = mFilePaths.size();
		if (size > 0) {
			mFileLength = new long[size];
			int pos = 0;
			for (String filePath: mFilePaths) {
				file = new File(filePath);
				if (!file.exists() || file.length() <= 0) {
					IFlytekLog.e("fgtian", "文件" + filePath + "不存在");
					mFileLength = null;
					return false;
				}
				mFileLength[pos++] = file.length();
			}
			
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * Returns the position of the first missing or empty file, or -1 when every file passes.
	 */
	public int findInvalidFile() {
		File file;
		int pos = 0;
		for (String filePath: mFilePaths) {
			file = new File(filePath);
			if (!file.exists() || file.length() <= 0) {
				return pos;
			}
			pos++;
		}
		return -1;
	}
	
	public int getBlkIndex() {
		return mBlkIndex;
	}
	
	public void setBlkSize(int blkSize) {
		if (blkSize > 0) {
			mBlkSize = blkSize;
		}
	}
	
	public int getBlkSize() {
		return mBlkSize;
	}
	
	public int getBlkCount() {
		return mBlkCount;
	}
	
	/**
	 * Returns false for an empty list, when checkFirst finds a bad file, or when no config is loaded. With checkFirst false,
	 * a missing file is counted with length 0.
	 */
	public boolean upload(boolean checkFirst, Context context) throws IOException {
		mBlkIndex = 0;
		mBlkCount = 0;
		mContext = context;
		
		if (checkFirst) {
			if (!checkFileValidAndReadLengths()) {
				return false;
			}
		} else {
			File file;
			int size = mFilePaths.size();
			if (size > 0) {
				mFileLength = new long[size];
				int pos = 0;
				for (String filePath: mFilePaths) {
					file = new File(filePath);
					mFileLength[pos++] = file.length();
				}				
			} else {
				return false;
			}
		}
		
		calcBlkParams();
		
		if (!uploadByIndex()) {
			return false;
		}

		return true;
	}
	
	private void calcBlkParams() {
		long totalSize = 0;
		for (long length: mFileLength) {
			totalSize += length;
		}
		
		// Ceiling division. For example, files of 700000 and 400000 bytes total 1100000, and with
		// 512000-byte blocks (1100000 + 511999) / 512000 gives 3 blocks.
		mBlkCount = (int) ((totalSize + mBlkSize - 1L) / mBlkSize);
	}
	
	private void initUploader(MultiFileInputStream input) {
		mHttpUploader = new UploadScriptRequest();
		mHttpUploader.setInputStream(input);
		mHttpUploader.setListener(this);
	}
	
	@Override
	public void onUploadError(int resultCode) {
		if (mListener != null) {
			mListener.onUploadError(resultCode);
		}
	}

	@Override
	public void onUploadResult(UploadScriptResult result) {
		// The path from each result is sent along with the next block's request.
		mPath = result.getPath();
		
		// mBlkIndex is compared before it is incremented, so completion is reported only on a
		// result for the last block, index mBlkCount - 1.
		if (mBlkIndex >= mBlkCount - 1) {
			if (mListener != null) {
				mListener.onUploadComplete();
			}
		} else {
			// Advanced only after a block's result arrives, so blocks are sent strictly one after
			// another.
			mBlkIndex ++;
			
			try {
				if (!uploadByIndex()) {
					onUploadError(-1);
				}
			} catch (IOException e) {
				e.printStackTrace();
				onUploadError(-1);
			}
		}	
	}

	
	private boolean uploadByIndex() throws IOException {
		
		// With no config loaded the block is not sent and false is returned. On a later block the
		// caller turns this into onUploadError(-1).
		ConfigInfo config = App.getInstance().getConfig();
		if (config == null) {
			return false;
		} else {
			MultiFileInputStream input = new MultiFileInputStream(mBlkIndex);
			initUploader(input);
			
			String time = ProductClientKey.generateTime();
			mHttpUploader.upload(config.getBaseUrl(), 
					time, 
					mContext.getString(R.string.app_id), 
					config.getUid(),
					mPath,
					mBlkIndex,
					mBlkCount);
		}
		
		return true;
	}

	private class MultiFileInputStream extends InputStream {
		private int mMyBlkIndex;
		private int mStartIndex;	//本次要读取的开始文件索引
		private int mStartOffset;	//在开始文件中的起始偏移
		private int mEndIndex;		//本次要读取的结束文件索引
		private int mEndOffset;		//在结束文件中的结束偏移
		private int mAvalable = 0;		//可用的字节数
		private int mCurFile;	//当前正在读的是第几个文件
		private int mReadOffset;	//当前已读偏移
		
		private FileInputStream mFileInputStream;	//当前要读取的文件流
		
		public MultiFileInputStream(int blkIndex) {
			int offset;
			
			mMyBlkIndex = blkIndex;
			// Global byte offset of this block. With blkIndex 1 and 512000-byte blocks it is
			// 512000.
			offset = mMyBlkIndex * mBlkSize;
			
			// Subtracts whole file lengths until the offset falls inside a file. With lengths
			// 700000 and 400000 and offset 512000, the loop stops at file 0 with offset 512000.
			for (mStartIndex = 0; mStartIndex < mFileLength.length; ++mStartIndex) {
				if (offset - mFileLength[mStartIndex] < 0) {
					break;
				} else {
					offset -= mFileLength[mStartIndex];
				}
			}
			mStartOffset = offset;
			
			if (mStartIndex == mFileLength.length-1 && mStartOffset > mFileLength[mStartIndex]) {
				mStartOffset = (int) mFileLength[mStartIndex];
			}
			
			// The end search starts from the remainder inside the start file, so the loop begins
			// at mStartIndex. In the example, 512000 + 512000 = 1024000 passes file 0 and ends in
			// file 1 at 324000.
			offset += mBlkSize;	//修改到末尾位置的偏移
			for (mEndIndex = mStartIndex; mEndIndex < mFileLength.length; ++mEndIndex) {
				if (offset - mFileLength[mEndIndex] < 0) {
					break;
				} else {
					offset -= mFileLength[mEndIndex];
				}
			}
			mEndOffset = offset;
			
			// A block that reaches past all the data is clamped to the end of the last file.
			if (mEndIndex >= mFileLength.length) {
				mEndIndex = mFileLength.length - 1;
				mEndOffset = (int) mFileLength[mEndIndex];
			}
			
			if (mStartIndex == mEndIndex) {
				mAvalable = mEndOffset - mStartOffset;
			} else if (mStartIndex < mEndIndex) {
				// Adds the bytes left in the start file, every whole file in between and the head
				// of the end file. In the example this is 188000 + 324000 = 512000.
				mAvalable = (int) mFileLength[mStartIndex] - mStartOffset;
				for (int i = mStartIndex + 1; i < mEndIndex; ++i) {
					mAvalable += mFileLength[i];
				}
				mAvalable += mEndOffset;
			} else {
				mAvalable = -1;
			}
			
			mCurFile = mStartIndex;
			mReadOffset = 0;
		}
		
		@Override
		public int read() throws IOException {
			return 0;
		}
		
		@Override
		public int read(byte[] buffer) throws IOException {
			int readLength = 0;
			if (mReadOffset < mAvalable) {
				if (mFileInputStream == null) {
					if (mCurFile != mStartIndex) {
						//出错
						IFlytekLog.e("fgtian", "出错了");
						return -2;
					}
					mFileInputStream = new FileInputStream(mFilePaths.get(mCurFile));
					// Only the start file is opened at mStartOffset. Later files are read from
					// their beginning.
					mFileInputStream.skip(mStartOffset);
				}
				readLength = mFileInputStream.read(buffer);
				// A read of zero or less means the current file is used up, so the loop moves to
				// the next file and returns -1 after the end file.
				while(readLength <= 0) {
					mFileInputStream.close();
					mCurFile ++;
					if (mCurFile > mEndIndex) {
						return -1;
					}
					mFileInputStream = new FileInputStream(mFilePaths.get(mCurFile));
					readLength = mFileInputStream.read(buffer);
				}
				// Trims the last read to the block's limit. The surplus bytes are not counted, and
				// the next block reads them again from its own offset.
				if (mReadOffset + readLength > mAvalable) {
					readLength = mAvalable - mReadOffset;
					mReadOffset = mAvalable;
				} else {
					mReadOffset += readLength;
				}
				return readLength;
			} else {
				return -1;	//可用的已经读完了
			}
		}
		
		@Override
		public int read(byte[] buffer, int offset, int length) throws IOException {
			throw new IOException();
		}
		
		@Override
		public int available() throws IOException {
			return mAvalable;
		}
		@Override
		public void close() throws IOException {
			super.close();
			if (mFileInputStream != null) {
				mFileInputStream.close();
			}
		}
	}
}
