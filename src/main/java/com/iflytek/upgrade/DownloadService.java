/*
 * Downloads a file over HTTP in the background and appends it to saveFilePath, reporting progress
 * through a status-bar notification and broadcasts. Callers set the URL and path with
 * setUrlAndSavePath before the service starts; onCreate then deletes any old file and launches the
 * first attempt. HttpDownload fills the in-memory buffer mOutputStream and calls onDivide each
 * time a chunk should be saved, which appends the buffer to the file and empties it. Each attempt
 * starts at the file's current length, so a retry after onError resumes after the bytes already
 * saved.
 */
package com.iflytek.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;

import com.iflytek.http.HttpDownload;
import com.iflytek.utility.ApnUtil;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class DownloadService extends Service implements HttpDownload.DownloadListener,
		HttpDownload.ProgressListener,HttpDownload.DivideDownloadListener {
	/**
	 * Broadcast actions for listeners: completion, failure, progress (with an int "progress"
	 * extra), storage removed or shared, and storage full.
	 */
	public static final String DOWNLOAD_COMPLETE = "com.iflytek.somusicbeta.downloadcomplete";
	public static final String DOWNLOAD_FAILED = "com.iflytek.somusicbeta.downloadfailed";
	public static final String DOWNLOAD_PROGRESS = "com.iflytek.somusic.updatedownloadprogress";
	public static final String DEFAULT_FILE_PATH ="/sdcard/ringdiy.apk";
	public static final String SDCARD_ERROE = "sdcardError";
	public static final String SDCARD_FULL = "sdcardfull";
	
	private PendingIntent contentIntent;

	private HttpDownload downloader = null;

	/**
	 * Static so other classes can read it; cleared on completion, final failure or destroy, and
	 * checked by the download thread before it starts.
	 */
	public static boolean mIsDownloading=false;
	
	/**
	 * Buffer shared with the downloader: it receives the downloaded bytes and writeToFile drains
	 * it into the file.
	 */
	private ByteArrayOutputStream mOutputStream = null;
	
	private Thread mDownloadThread;
	/**
	 * Counts failures since the last saved chunk; onDivide resets it, and onError retries only
	 * while it is below 10.
	 */
	private int mRetryCount=0;
	private boolean mIsCheckSd=true;
	/**
	 * Set when appending to the file throws; it stops further retries and turns onComplete into a
	 * failure broadcast.
	 */
	private boolean mWriteFailed=false;
	
	
	public static String downurl = null;  //下载路径
	public static String saveFilePath = "/sdcard/ringdiy.apk";  //保存路径
	
	/**
	 * Must run before the service is created, since onCreate reads both values; a null path falls
	 * back to the default.
	 */
	public static void setUrlAndSavePath(String url,String savePath){
		downurl = url;
		saveFilePath = savePath;
		if (saveFilePath == null)
		{
			saveFilePath = "/sdcard/ringdiy.apk";
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private NotificationManager mNotificationManager;
	private Intent mIntent;

	public void onCreate() {
		IntentFilter intent = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
		intent.addAction(Intent.ACTION_MEDIA_SHARED);
		intent.addDataScheme("file");
		registerReceiver(mSDcardStateChangeRec, intent);
		
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		mIntent = new Intent(this,DownloadService.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		contentIntent = PendingIntent.getActivity(this, 0, mIntent, 0);
		
		mIsDownloading=true;
		if (saveFilePath == null)
		{
			saveFilePath = "/sdcard/ringdiy.apk";
		}
		// The old file is removed because each attempt resumes from the file's length, so a
		// leftover file would make the download start in its middle.
		File file = new File(saveFilePath);
		if (file.exists()) {
			file.delete();
		}
		mOutputStream = new ByteArrayOutputStream();
		mRetryCount=0;
		
		retry();
		
		super.onCreate();
		printNotify("0%");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * Always uses notification id 0, so each call replaces the previous notification and cancel(0)
	 * removes it.
	 */
	public void printNotify(String str) {
		IFlytekLog.e("+++++++++result+++++++++++",""+str);
		int icon = android.R.drawable.stat_notify_chat;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, "", when);
		notification.setLatestEventInfo(DownloadService.this,
				getAppName(), str, contentIntent);
		mNotificationManager.notify(0, notification);
	}
	
	public String getAppName(){
		return DownloadService.this.getString(R.string.app_name);
	}

	@Override
	public void onComplete() {
		IFlytekLog.i("DownloadService", "onComplete");
		mIsDownloading=false;
		if (mWriteFailed)
		{
			closeFile();
			mNotificationManager.cancel(0);
			sendBroadcast(new Intent(DOWNLOAD_FAILED));
			return;
		}
		Intent intent = new Intent(DOWNLOAD_COMPLETE);// 提示
		sendBroadcast(intent);
	}

	private void stopService(){
		Intent itent = new Intent(DownloadService.this,DownloadService.class);
		stopService(itent);
	}
	@Override
	public void onError(int errorCode,String err) {
		// Error code 4 reports full storage at once; other errors are retried with a fresh
		// downloader and thread while fewer than 10 consecutive failures occurred and no write
		// failed, else the buffer is closed, the notification removed and failure broadcast.
		IFlytekLog.e("DownloadService", "onError");
		// 4: 存储空间不足
		if(4==errorCode)
		{
			mIsDownloading=false;
			closeFile();
			mNotificationManager.cancel(0);
			Intent intent = new Intent(SDCARD_FULL);// 提示
			sendBroadcast(intent);
		}else if(mRetryCount<10 && !mWriteFailed)
		{
			mRetryCount++;
			downloader.cancel();
			downloader=null;
			
			retry();
		}else
		{
			mIsDownloading=false;
			closeFile();
			mNotificationManager.cancel(0);
			Intent intent = new Intent(DOWNLOAD_FAILED);// 提示
			sendBroadcast(intent);
		}
		
		
	}

	@Override
	public void onStart(String type, long size, String file) {
		IFlytekLog.i("DownloadService", "onStart");
	}

	private void closeFile() {
		try {
			mOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onProgress(long savedBytes) {
		IFlytekLog.e("+++++++savedBytes+++++++",""+savedBytes);
		IFlytekLog.e("+++++++ContentLength+++++++",""+downloader.getContentLength());
		DecimalFormat df = new DecimalFormat("###");
		long contentSize=downloader.getContentLength();
		int value;
		// Example: 500,000 of 2,000,000 bytes gives 0.25, shown as "25%"; a zero or unknown length
		// reports 0 instead of dividing by zero.
		double progress= contentSize > 0 ? savedBytes / (double) contentSize : 0;
		value=(int)(progress*100);


		IFlytekLog.e("+++++++value++++++++++",""+value);
		IFlytekLog.e("DownloadDebug",""+contentSize);

		String result = df.format(value) + "%";
		
		// At 100 the notification's tap target becomes the package installer opening saveFilePath.
		if(value==100)
		{
			if (mIntent!=null)
			{
				mIntent=null;
			}
			mIntent = new Intent();
			File file = new File(saveFilePath);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.setAction(Intent.ACTION_VIEW);
			mIntent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			contentIntent = PendingIntent.getActivity(this, 0, mIntent, 0);		
		}
		printNotify(result);
		Intent intent = new Intent();
		intent.setAction(DOWNLOAD_PROGRESS);
		intent.putExtra("progress", value);
		sendBroadcast(intent);
	}

	private void writeToFile(String fileName, ByteArrayOutputStream outputStream) {
		FileOutputStream outStream = null;
		try {
			// Append mode puts each chunk after those written before; resetting the buffer
			// afterwards keeps the next chunk from repeating these bytes.
			outStream = new FileOutputStream(fileName, true);
			outputStream.writeTo(outStream);
			outputStream.flush();
			outputStream.reset();
			outputStream.close();
			outStream.flush();
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			mWriteFailed = true;
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void retry() {
		// Each attempt gets a new thread and a new HttpDownload created on that thread, so the
		// field points at the latest attempt.
		mDownloadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				downloader = new HttpDownload();
				downloader.setUseFragementDownload(useHttpFragment());
				downloader.setProgressListener(DownloadService.this);
				downloader.setDivideDownloadListener(DownloadService.this);
				downloader.setCheckSd(mIsCheckSd);
				if (saveFilePath == null)
				{
					saveFilePath = "/sdcard/ringdiy.apk";
				}
				if (!mIsDownloading)
				{
					return;
				}
				// The file's current length is the start offset, which is what makes a retry
				// resume rather than restart.
				downloader.start(downurl,mOutputStream,new File(saveFilePath).length(), DownloadService.this);
			}
		});
		mDownloadThread.start();
	}
	
	/**
	 * Fragmented download is used on any APN other than Wifi; a null APN counts as Wifi.
	 */
	private boolean useHttpFragment() {
		String apn = ApnUtil.getApn(this);
		if (apn == null) {
			apn = "Wifi";
		}
		return !"Wifi".equalsIgnoreCase(apn.trim());
	}

	@Override
	public void onDivide() {
		mRetryCount=0;
		if (saveFilePath == null)
		{
			saveFilePath = "/sdcard/ringdiy.apk";
		}
		writeToFile(saveFilePath,mOutputStream);
	}
	
	@Override
	public void onDestroy() {
		// Clearing the flag first stops a pending retry thread from starting a new download.
		mIsDownloading=false;
		try{
			if (downloader != null) {
				downloader.cancel();
			}
			mDownloadThread.interrupt();
		}catch(Throwable e){
			e.printStackTrace();
		}
		
		unregisterReceiver(mSDcardStateChangeRec);
		super.onDestroy();
	}
	
	private final BroadcastReceiver mSDcardStateChangeRec = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_MEDIA_EJECT)
					|| action.equals(Intent.ACTION_MEDIA_SHARED)) {

				Intent intentError = new Intent(SDCARD_ERROE);
				DownloadService.this.sendBroadcast(intentError);
			}
		}
	};
}
