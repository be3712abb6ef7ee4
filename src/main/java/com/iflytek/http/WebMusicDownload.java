/*
 * Downloads one ringtone over HTTP into a file named with a ".temp" suffix under the save
 * directory, then renames it to its real name once the byte count matches the expected length.
 * run() checks external storage space and makes one request only to learn the total size. It then
 * repeats ininNetConnection() and downloadData() until the file reaches that size or mIsRun is
 * cleared. The volatile mIsRun flag is shared by every step and by stopDownload(), and results
 * reach the caller through DownloadInfoListener callbacks.
 */
package com.iflytek.http;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.iflytek.utility.ApnUtil;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.UrlEncode;
import com.iflytek.voiceshow.helper.FolderMgr;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class WebMusicDownload extends AbstractNetworkConnection implements Runnable {
	private static final int BUFFER_SIZE = 1024 * 50;//下载缓冲的大小
	/**
	 * 2048 * 1000 is 2,048,000 bytes; ininNetConnection() reports an error for any larger total,
	 * so the example total 2608134 shown there is refused.
	 */
	private static final int READ_SIZE = 2048 * 1000;//下载最大于2M
	private static final String TEMPNAME = ".temp";//下载未完成重命名的临时后缀
	/**
	 * Used as a plain prefix: paths are built as mSaveDir + file name with no separator, so a
	 * directory passed to the constructor needs its own trailing separator.
	 */
	private String mSaveDir = RINGBASEDIR; //下载文件保持路径
	private File mFile;//从网络读取的文件对象
	private RandomAccessFile mRandomAccessFile;//随机读取的下载的文件对象
	private InputStream mInputStream;//输入流
	private DownloadInfoListener mListener;//资源下载监听
	private Context mContext;
	private static final String RINGBASEDIR =  FolderMgr.getInstance().getRingringBaseDir();
	/**
	 * volatile because stopDownload() may clear it from another thread while run() loops; both the
	 * read loop and the outer retry loop check it.
	 */
	public volatile boolean mIsRun = false;//是否在下载
	private long mStartPos;//记录读取的开始位置	
	/**
	 * Holds a length, not a position: the requested range is mStartPos to mStartPos + mEndPos. It
	 * starts at BUFFER_SIZE and becomes the total length after the first accepted response.
	 */
	private long mEndPos;//记录读取的结束位置
	private int mContentLength;//长度
	/**
	 * Milliseconds slept after each chunk is read; 0 or less skips the sleep.
	 */
	private int mDelayTime = 50;//方便测试，线程睡眠时长
	private BufferedInputStream mBis;//读取
	private WebMusicItem mWebMusicItem;//铃声对象
	
	public interface DownloadInfoListener {//传回铃声信息
		public abstract void onProgressMax();//下载进度的最大值
		public abstract void onProgress(WebMusicItem downloadItemInfo);//下载进度
		public abstract void onDownloadCompleted();//完成下载
		public abstract void onError();		//重新下载，退出下载
		public abstract void onSdcardSpaceError();//空间不足
	}
	
	/**
	 * A null dir keeps the ringtone base directory. The item's file name gets the ".temp" suffix
	 * here and the item is changed in place, so every later path in this class names the temporary
	 * file until renameOnComplete() strips it.
	 */
	public WebMusicDownload(WebMusicItem downloadItemInfo, Context context, String dir) {
		super();
		if(dir != null) {
			mSaveDir = dir;
		}
		mContext = context;
		mWebMusicItem = downloadItemInfo;
		mIsRun = true;
		String name = mWebMusicItem.getFileName();
		mWebMusicItem.setFileName(name + TEMPNAME);	
	}

	public void setDownloadInfoListener(DownloadInfoListener listener) {
		mListener = listener;
	}
	/**
	 * 读取网络数据写入临时文件，下载完整后重命名并通知完成
	 */
	public void downloadData() {
		if(!FolderMgr.getInstance().isExternalStorageAvailabl()) {
			if(mListener != null) {
				mListener.onSdcardSpaceError();
			}
			mIsRun = false;
			return;
		}
		FolderMgr.getInstance().ensureRingringDirExist();
		byte[] buf = new byte[BUFFER_SIZE];
		int size = 0;
		int currentSize = 0;
		
		mBis = new BufferedInputStream(mInputStream);
		File file = new File(mSaveDir + mWebMusicItem.getFileName());
		try {		
			if(!file.exists() && mIsRun) {//创建文件
				file.createNewFile();
			}
			//获取当前已经下载文件大小
			if(mWebMusicItem.getCurrentDownloadingSize() != 0) {
				currentSize = mWebMusicItem.getCurrentDownloadingSize();
			}	
			//file是否正确，"rw"是否可读写，
			mRandomAccessFile = new RandomAccessFile(file,"rw");
			// A full response (200) carries the whole file, so writing restarts at the beginning.
			if(mIsRun && mUrlConnection != null && mUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				mRandomAccessFile.setLength(0);
				currentSize = 0;
			}
			
			// Appends after whatever earlier passes wrote; after the truncation above this is
			// offset 0.
			mRandomAccessFile.seek(file.length());// 指定写文件的指针写入
		
			//更新下载百分比
			DecimalFormat df = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));//小数点后2位
			while(mIsRun && (size = mBis.read(buf))!=-1){//是否完整，读
				if(mDelayTime > 0) {
					Thread.sleep(mDelayTime);
				}
				//下载过程中session被扯断或sdcard被移除，在finally中关闭连接
				if(!FolderMgr.getInstance().isExternalStorageAvailabl()) {
					notifyError();
					// Thrown after notifyError() so control skips the completion check and goes to
					// finally, which closes the connection.
					throw new IOException();
				} else {
					mRandomAccessFile.write(buf,0,size);//写写入，从0位置质按读入字节	
					currentSize = currentSize + size;//重新计算已经下载到的位置
					
					mWebMusicItem.setDownloadedProgress(Double.parseDouble(df.format(((float)currentSize/mWebMusicItem.getFileLength())*100)));//设置进度
					mWebMusicItem.setCurrentDownloadingSize(currentSize);//重新设置当前已下载值
					
					mListener.onProgress(mWebMusicItem);//返回接口进度
				}
			}			
			//计算当前下载和完全完成比较，完全完成发送成功消息
			//断点续传的话：可能这次只是下载的一小部分数据，所以通过比较，回调
			//继续下载，若完成之后没有，或中途终止则连接超时
			if(mWebMusicItem.getFileLength() == currentSize){
				mIsRun = false;
				renameOnComplete();
				if(mListener != null){//更新整个任务
					mListener.onDownloadCompleted();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();	
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally{//关闭session，关闭连接
			closeConnection();
		}
	}
	/**
	 * Strips the last dot suffix, the ".temp" added in the constructor: "song.mp3.temp" becomes
	 * "song.mp3", or "song(1).mp3" if that name is taken. On a failed rename the temporary file is
	 * deleted and onError() is sent.
	 */
	private void renameOnComplete() {
		String srcName = mWebMusicItem.getFileName();
		String decName = srcName.substring(0, srcName.lastIndexOf("."));
		File src = new File(mSaveDir + srcName);
		File dec = new File(mSaveDir + decName);
		if(dec.exists()) {
			decName = resetSongName(dec);
			dec = new File(mSaveDir + decName);
		}

		if(src.renameTo(dec)) {
			mWebMusicItem.setFileName(decName);
		} else {
			src.delete();
			if(mListener != null){//更新整个任务
				mListener.onError();
			}
		}
	}
	/**
	 * 终止连接
	 */
	public void stopDownload() {
		mIsRun = false;
	}
	/**
	 * 初始化联网获取文件对象，请求中的下载路径
	 */
	public void ininNetConnection() {
		try {
			// The save directory is created first so createNewFile() below has a parent.
			mFile = new File(mSaveDir);
			if(!mFile.exists()) {
				mFile.mkdirs();
			}
			// 生成本地文件下载的文件句柄
			mFile = new File(mSaveDir + mWebMusicItem.getFileName());
			if(!mFile.exists() && mIsRun) {//创建文件
				mFile.createNewFile();
			}
				
			// Resume point is the number of bytes already in the temporary file; run() deletes
			// that file before the first call, so the first request starts at 0.
			mStartPos = mFile.length();//开始位置
			String downURL = UrlEncode.encodeUTF8(mWebMusicItem.getFileDownloadUrl());//对中文编吗
			
			//设置规范化网络请求
			if (mEndPos <= 0) {
				mEndPos = BUFFER_SIZE;
			}
			initNetworkConnection(downURL, mStartPos, mStartPos + mEndPos);//指定范围				
			IFlytekLog.e("DownloadUrl= ", mWebMusicItem.getFileDownloadUrl());
			//异常情况
			int rsCode = mUrlConnection.getResponseCode();
			// Only 200 and 206 go on; anything else clears mIsRun, which ends run()'s loop.
			if (HttpURLConnection.HTTP_OK != rsCode && HttpURLConnection.HTTP_PARTIAL != rsCode) {
				notifyError();
				return;
			}
			// Content-Range:2097152-2608133/2608134
			// bytes 2097152-2608133/2608134
			String contentRange = mUrlConnection.getHeaderField("Content-Range");//获取返回文件和请求文件之间的区别
			if (contentRange == null) {//获取网络的实体
				mContentLength = mUrlConnection.getContentLength();
			} else {
				// The total is the text after '/': for the header shown above, 2608134.
				mContentLength = Integer.parseInt(contentRange.substring(contentRange.indexOf("/") + 1));
			}
			IFlytekLog.e("WebMusicDownload","网络返回文件大小" + mContentLength );
			//判断文件大小是否异常
			if (mContentLength > READ_SIZE || mContentLength == -1)	{
				notifyError();
			} else {
				mEndPos = mContentLength;
			}				
			mInputStream = mUrlConnection.getInputStream();
			if (mContentLength != -1){
				mWebMusicItem.setFileLength(mContentLength);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			notifyError();
		} catch (IOException e) {
			e.printStackTrace();	
			notifyError();
		} 
	}
	private void notifyError() {
		mIsRun = false;
		if(mListener != null){//更新整个任务
			mListener.onError();
		}
	}
	/**
	 * 查找第一个不存在的 xxx(i).mp3 格式文件名
	 */
	private String resetSongName(File f) {
		// Example: for "a.mp3" it tries "a(1).mp3", "a(2).mp3" and so on, returning the first free
		// name; a name with no dot gets an empty suffix, giving "a(1)".
		String srcName = f.getName();
		int dot = srcName.lastIndexOf('.');
		if(dot < 0) {
			dot = srcName.length();
		}
		String houZui = srcName.substring(dot);
		String qianZui = srcName.substring(0,dot);
		int i = 0;
		do {
			i++;
			f = new File(mSaveDir + qianZui +"(" + i+")" + houZui);//文件名(i).houzui
		} while(f.exists());
		return f.getName();
	}
	/**
	 * 关闭连接
	 */
	@Override
	public void closeConnection() {
		// Disconnects first, then closes each stream and nulls its field, so a later call skips
		// what is already closed; close failures are only printed.
		if (mUrlConnection != null) {
			mUrlConnection.disconnect();
		}	
		if (mInputStream != null) {
			try {
				mInputStream.close();
				mInputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (mRandomAccessFile != null) {
			try {
				mRandomAccessFile.close();
				mRandomAccessFile = null;
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
		if(mBis != null) {
			try {
				mBis.close();
				mBis = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	
	}
	
	public void run(){
		// The space check uses the item's file length as known before any request. When storage is
		// missing or too small, onSdcardSpaceError() is posted to the UI thread, which requires
		// mContext to be an Activity.
		if(FolderMgr.getInstance().isExternalStorageAvailabl() && getSdCardAvailableSize() > 0 &&
				getSdCardAvailableSize() >= mWebMusicItem.getFileLength()) {
			File f = new File(mSaveDir + mWebMusicItem.getFileName());
			if(f.exists()) {//文件已经存在则删除
				f.delete();
			}
			
			// This first request is closed at once; it only fills mContentLength and the item's
			// file length.
			ininNetConnection();//初始化连接
			closeConnection();
			
			if(mIsRun && mListener != null){//更新整个任务 ，最大值
				mListener.onProgressMax();
			}
			
			// Each pass requests the missing bytes and appends them; the loop ends once the
			// temporary file reaches the total or mIsRun is cleared.
			while(mIsRun && mFile.length() < mContentLength){//文件未下完
				ininNetConnection();//连接网络
				downloadData();
			}
		} else {
			((Activity)mContext).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mListener.onSdcardSpaceError();
					
				}
			});
			closeConnection();
		}
	}

	@Override
	public void setOwnConnectionProperties(long stratPos, long endPos) {		
		// A null APN counts as Wifi. The range header is set only on other network types, so on
		// Wifi a request carries no range, and a 200 answer makes downloadData() rewrite from
		// offset 0.
		String networktype = ApnUtil.getApn(mContext);
		if(networktype == null){
			networktype = "Wifi";
		}
		if(!"Wifi".equalsIgnoreCase(networktype.trim())) {
			//断点续传
			mUrlConnection.setRequestProperty ( "range", "bytes= "+stratPos+"-"+ endPos);
		}

	}
	
	/**
	 * 获取SD卡剩余空间
	 * @return
	 */
	public long getSdCardAvailableSize() {
		File path = Environment.getExternalStorageDirectory(); 
		StatFs stat = new StatFs(path.getPath()); 
		long blockSize = stat.getBlockSize(); 
		long availableBlocks = stat.getAvailableBlocks(); 
		// Free bytes are available blocks times block size, computed in long: e.g. 1000 blocks ×
		// 4096 = 4,096,000.
		long avaliableFreeSize = availableBlocks * blockSize;
		return avaliableFreeSize;
	}
}
