/*
 * Intercepts page loads in a WebView whose activity sits two levels below a
 * RingFrameActivityGroup, and drives that group's refresh animation. URLs ending in "action=play"
 * are streamed through PlayerService with a progress dialog, "action=download" asks the user and
 * then saves the file on a worker thread, and "action=login" decodes signed login parameters into
 * the shared ConfigInfo. Player broadcasts reach the inner receiver registered in the constructor,
 * which must later be released with unRegister. Download callbacks and the 500 ms playback tick
 * all pass through mTickHandler, so dialog and toast work happens on the thread that built this
 * client.
 */
package com.iflytek.voiceshow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.control.dialog.DownloadProgressDialog;
import com.iflytek.control.dialog.PlayerProgressDialog;
import com.iflytek.control.dialog.TipDialog;
import com.iflytek.http.WebMusicDownload;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.tabframework.TabContentActivityGroup;
import com.iflytek.utility.ConnectionMgr;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.UrlEncode;
import com.iflytek.voiceshow.helper.AuthHelper;
import com.iflytek.voiceshow.helper.ClientVersion;
import com.iflytek.voiceshow.helper.FolderMgr;
import com.iflytek.voiceshow.helper.LoginStatusNotifier;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class MyWebViewClient extends WebViewClient implements DialogInterface.OnCancelListener, 
		PlayerProgressDialog.PlayControlListener, WebMusicDownload.DownloadInfoListener, DownloadProgressDialog.OnDownProgressDialogListener
{
	public static final String TAG = "MyWebViewClient";
	
	/**
	 * 登陆成功监听
	 */
	public static interface OnWebViewLoginListener {
		void login();
		
	}
	private OnWebViewLoginListener mListener = null;
	private Context mContext;
	private Activity mHolder;
	
	private String mCurUrl = null;
	private TipDialog mTipDlg = null;
	/**
	 * mShowDlg says whether tip dialogs may appear now; mAskShowDlg marks a tip (text in mTipMsg)
	 * that is still waiting to be shown.
	 */
	private boolean mShowDlg = true;
	private boolean mAskShowDlg = false;
	private String mTipMsg = null;
	
	private RingFrameActivityGroup mParent = null;
	/**
	 * The holder's grandparent must be a RingFrameActivityGroup, or the cast throws
	 * ClassCastException; the receiver is registered here, so unRegister must be called before the
	 * context goes away.
	 */
	public MyWebViewClient(Context c, PlayerService player, WebViewActivity holder) 
	{
		mContext = c;
		mIsRegReceiver = true;
		mHolder = holder;
		mParent = (RingFrameActivityGroup) mHolder.getParent().getParent(); 
		//注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.iflytek.ringdiy.requesturl.start");
		intentFilter.addAction("com.iflytek.ringdiy.requesturl.end");
		intentFilter.addAction("com.iflytek.ringdiy.playstatechanged");
		intentFilter.addAction("com.iflytek.ringdiy.playbackcomplete");
		intentFilter.addAction("com.iflytek.ringdiy.playbackprepare");
		intentFilter.addAction("com.iflytek.ringdiy.playbackerror");
		intentFilter.addAction("com.iflytek.ringdiy.volchenged");
		intentFilter.addAction("com.iflytek.ringdiy.buffering");

		mContext.registerReceiver(mReceiver, intentFilter);
		
		try {
			initExt();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		mPlayer = player;

		
	}	
	
	/**
	 * The flag makes a second call a no-op instead of letting unregisterReceiver throw for a
	 * receiver that is no longer registered.
	 */
	public void unRegister()
	{
		if(mIsRegReceiver)
		{
			mIsRegReceiver = false;
			mContext.unregisterReceiver(mReceiver);
		}
	}
	private void initExt() throws XmlPullParserException, IOException
	{		
	}
	
	/**
	 * Matching is a case-insensitive suffix test, so ".../song?Action=Play" matches but
	 * ".../song?action=play&x=1" does not; a null URL never matches.
	 */
	private boolean isAudioUrl(String url)
	{
		return  url != null ? url.toLowerCase().endsWith("action=play") : false ;
	}
	
	private boolean isDownloadUrl(String url)
	{
		return  url != null ? url.toLowerCase().endsWith("action=download") : false ;
	}
	
	private boolean isLoginRedirectUrl(String url)
	{
		return  url != null ? url.toLowerCase().endsWith("action=login") : false ;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Returns the default result, so the WebView still loads the URL; onPageStarted stops the
		// animation again for URLs it handles itself.
		startLoadAnim();
		return super.shouldOverrideUrlLoading(view, url);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		IFlytekLog.e(TAG, "url = " + url);	
		// Checks run in order play, download, login; anything else is treated as an ordinary page
		// and becomes mCurUrl.
		if(isAudioUrl(url))//播放音频
		{
			handlePlayUrl(url);
			stopLoadAnim();
		}
		else if(isDownloadUrl(url))//下载音频
		{
			// Only downloads stop the navigation; a play URL is handed to the player while the
			// WebView load continues.
			view.stopLoading();
			handleDownloadUrl(url);
			stopLoadAnim();
		}
		else if(isLoginRedirectUrl(url))//处理登录
		{
			// A login URL whose parameters fail validation falls through and loads like a normal
			// page.
			if(handleLogin(url))
			{
				stopLoadAnim();
			}
			else
			{
				mCurUrl = url;
		       	startLoadAnim();
				IFlytekLog.e("liangma" ,  "当前加载地址" + mCurUrl);	
				super.onPageStarted(view, url, favicon);
			}
		}
		else//本地页面
		{
			mCurUrl = url;
	       	startLoadAnim();
			IFlytekLog.e("liangma" ,  "当前加载地址" + mCurUrl);	
			super.onPageStarted(view, url, favicon);
		}
	}
	
	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
	}
	
	@Override
	public void onLoadResource(WebView view, String url)
	{
		super.onLoadResource(view, url);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	// //////////////////////////////  audio 处理 ///////////////
	
	private CustomProgressDialog mWaitDlg = null;
	
	/**
	 * A new dialog is created only when none is visible; cancelling it calls onCancel, which stops
	 * the player even when the dialog was opened for a download.
	 */
	protected void showWaitDlg() {
		if (mWaitDlg == null || !mWaitDlg.isShowing()) {
			mWaitDlg = new CustomProgressDialog(mContext);
			mWaitDlg.setOnCancelListener(this);
			mWaitDlg.show();
		}
	}
	protected void dismissWaitDlg() {
		if (mWaitDlg != null) {
			mWaitDlg.dismiss();
			mWaitDlg = null;
		}
	}
	
	// 播放等待取消
	@Override
	public void onCancel(DialogInterface dialog) {
		mPlayer.stop();
	}
	
	///////////////////////////// 播放模块
	private PlayerService mPlayer;

	private PlayerEventReceiver mReceiver = new PlayerEventReceiver();
	private boolean mIsRegReceiver = false;
	
	private PlayerProgressDialog mPlayerDialog = null;
	private boolean mTimerIsRunning = false;
	/**
	 * What 0 means is the playback progress tick; the other codes are download events posted from
	 * the worker thread's callbacks.
	 */
	private Handler mTickHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0: // 播放进度刷新
				if (mPlayerDialog != null) {	
					mPlayerDialog.onTick(mPlayer.getCurrentTime(), mPlayer.getDuration());
				}
				// Re-posts itself every 500 ms, and stopTimer breaks the chain by removing pending
				// 0 messages.
				queueNext();
				break;
				
			case SDCARD_SPACE_OVER:
				if(mItem != null)
				{
					mItem = null;
				}
				if(mDownProgressDlg != null)
					mDownProgressDlg.dismiss();
				
				// 提示SD卡空间满
				Toast.makeText(mContext, mContext.getString(R.string.please_check_sd), Toast.LENGTH_SHORT).show();
				break;
			case DOWNLOAD_ERROR:
				IFlytekLog.e("liangma", "下载出错");
				if(mItem != null)
				{
					// The partial file lives at the base directory plus the item's file name, the
					// same path download() wrote to, and is removed so no truncated file remains.
					String uri = FolderMgr.getInstance().getRingringBaseDir() + mItem.getFileName();
					File f = new File(uri);
					if(f.exists())
					{
						f.delete();
						
					}
					mItem = null;
					IFlytekLog.e("liangma", "置空mItem");
				}
				dismissWaitDlg();
				if(mDownProgressDlg != null)
				{
					mDownProgressDlg.dismiss();
				}
				mTipMsg = "下载出错";
				mAskShowDlg = true;
				showTipDlg();
				break;
			case DOWNLOAD_COMPLETED:
				IFlytekLog.e("liangma", "下载完成");
				// The success tip appears only if the progress dialog exists, that is after
				// ON_PROGRESS_MAX has arrived.
				if(mDownProgressDlg != null)
				{
					mDownProgressDlg.dismiss();
					mTipMsg = "下载成功";
					mAskShowDlg = true;
					showTipDlg();
				}
				if(mItem != null)
				{
					mItem = null;
				}
				
				break;
			case ON_PROGRESS_UPDATE:
				if(mDownProgressDlg != null && mItem != null)
				{
					IFlytekLog.e("liangma", "下载进度刷新" + mItem.getCurrentDownloadingSize() + "，" + mItem.getFileLength());
					mDownProgressDlg.onProgressChanged(mItem.getCurrentDownloadingSize(), mItem.getFileLength());
				}
				break;
			case ON_PROGRESS_MAX:
				// Switches from the wait spinner to a determinate progress dialog sized to the
				// file length reported by the download item.
				dismissWaitDlg();
				showDownloadProgressDlg();
				if(mItem != null)
				{
					IFlytekLog.e("liangma", "下载文件总大小更新" + mItem.getFileLength());
					mDownProgressDlg.setProgressDialogMax(mItem.getFileLength());
				}
				
				break;
			default:
				break;
			}
		}
		
	};
	
	private String getDownloadSongNameByUrl(String url)
	{
	    // 从url中提取出歌曲名称
		String action = ".mp3";
		String flag = "/";
		String tmp = url.toLowerCase();		
		int pos = tmp.lastIndexOf(action);
		pos = pos < 0 ? tmp.length() : pos + action.length();
		tmp = tmp.substring(0, pos);
		int index = tmp.lastIndexOf(flag);
		String songName = UrlEncode.decode(tmp.substring(index + 1));
		if (songName != null)
		{
			// Decoding can produce new slashes or backslashes, so only the text after the last one
			// is kept, and "." or ".." becomes an empty name.
			int sep = Math.max(songName.lastIndexOf('/'), songName.lastIndexOf('\\'));
			songName = songName.substring(sep + 1);
			if (songName.equals("..") || songName.equals("."))
			{
				songName = "";
			}
		}
		return songName;
	}
	
	/**
	 * Opens a new player dialog only when none exists or the existing one is not showing, so a
	 * second play reuses the visible dialog.
	 */
	private void showPlayerDialog(String songName, PlayableItem item)
	{
		if(mPlayerDialog == null || 
				(mPlayerDialog != null && mPlayerDialog.isShow() == false))
		{
			mPlayerDialog = new PlayerProgressDialog(mContext, songName, mPlayer, item, this);
			mPlayerDialog.show();
		}
		
	}
	
	private String getSongNameByUrl(String url)
	{
	    // 从url中提取出歌曲名称
		String action = "?action";
		String tmp = url.toLowerCase();		
		int pos = tmp.indexOf(action);
		if(pos < 0)
		{
			pos = tmp.length();
		}
		tmp = tmp.substring(0, pos);
		int index = tmp.lastIndexOf("/");
		int index2 = tmp.lastIndexOf('&');
		int index3 = tmp.lastIndexOf('?');

		if(index < index2)
		{
			index = index2;
		}
		
		if(index < index3)
		{
			index = index3;
		}
		
		String songName = UrlEncode.decode(tmp.substring(index + 1));
		return songName;
	}
	
	/**
	 * The flag keeps a second call from starting a parallel chain of tick messages.
	 */
	private void startTimer()
	{
		if(mTimerIsRunning == false)
		{
			mTimerIsRunning = true;
			mTickHandler.sendEmptyMessage(0);
			
		}
	}
	
	private void stopTimer()
	{
		mTickHandler.removeMessages(0);

		mTimerIsRunning = false;
	}
	
	private void queueNext() {
		mTickHandler.sendEmptyMessageDelayed(0, 500);
	}
	
	/**
	 * Acts only when the player's current item is the one this client started; broadcasts for any
	 * other item just close the wait dialog.
	 */
	public class PlayerEventReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			PlayableItem item = mPlayer.getCurrentItem();
			if(mPlayableItem != null && mPlayableItem.isTheSameItem(item))
			{
				String action = intent.getAction();
				
				if ("com.iflytek.ringdiy.requesturl.start".equals(action)) {
					IFlytekLog.e(TAG, "开始请求URL");
					showWaitDlg();
				} else if ("com.iflytek.ringdiy.requesturl.end".equals(action)) {
					IFlytekLog.e(TAG, "请求URL结束");
				} else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
					IFlytekLog.e(TAG, "播放状态改变");
					if (mPlayerDialog != null) {	
						mPlayerDialog.onPlayerState(mPlayer.getPlayState());
					}
				} else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
					IFlytekLog.e(TAG, "播放完成");
					stopTimer();
					if (null != mPlayerDialog) {
						mPlayerDialog.onComplete();
					}
				} else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
					IFlytekLog.e(TAG, "播放准备");
					dismissWaitDlg();
					startTimer();
				} else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
					IFlytekLog.e(TAG, "播放错误");
					stopTimer();
					String strPlayErrorDesc = null;
					try {
					// A missing or unreadable extra falls back to the generic playback_error
					// string.
					strPlayErrorDesc = intent.getStringExtra("playerrordesc");}catch(Exception ex){ex.printStackTrace();}
					dismissWaitDlg();
					if(strPlayErrorDesc == null)
					{
						strPlayErrorDesc = mContext.getString(R.string.playback_error);
					}
					Toast.makeText(mContext, strPlayErrorDesc, Toast.LENGTH_SHORT).show();
				}else if("com.iflytek.ringdiy.volchenged".equals(action)){
					IFlytekLog.e(TAG, "音量改变");
	
				}else if("com.iflytek.ringdiy.buffering".equals(action)){
					// A missing buffer value is logged as 0 percent.
					int percent = intent.getIntExtra("buffervalue", 0);
					IFlytekLog.e(TAG, "正在缓冲：" + percent + "%");
				}
			}
			else
			{
				dismissWaitDlg();
			}
		}
	}
	
	/**
	 * Set by handlePlayUrl and compared by the receiver to filter player broadcasts.
	 */
	private PlayableItem mPlayableItem;
	/**
	 * Called from the player dialog to replay an item; the wait dialog stays up until the prepare
	 * broadcast arrives.
	 */
	@Override
	public void onPlay(PlayableItem item) 
	{
		mPlayer.play(item);
		showWaitDlg();
	}
	@Override
	public void onStopPlayer() {
		mPlayer.stop(); 
	}
	

	/**
	 * Playback starts before the dialogs open, and the wait spinner is closed by the prepare or
	 * error broadcast.
	 */
	private void handlePlayUrl(String url)
	{
		mPlayableItem = new NetUrlItem(url, mContext);
		mPlayer.play(mPlayableItem);
		String songName =	getSongNameByUrl(url);
		showPlayerDialog(songName, mPlayableItem);
		showWaitDlg();		
	}
	// //////////////////////////////  audio 处理结束///////////////
	

	// //////////////////////////////  音频文件下载///////////////
	private Thread mDownloadThread;
	private WebMusicDownload mWebDownload;
	private WebMusicItem mItem;

	/**
	 * Download message codes start at 1 so they never collide with the playback tick, which uses
	 * 0.
	 */
	private static final int  SDCARD_SPACE_OVER = 1;
	private static final int  DOWNLOAD_ERROR = 2;
	private static final int  DOWNLOAD_COMPLETED = 3;
	private static final int  ON_PROGRESS_UPDATE = 4;
	private static final int  ON_PROGRESS_MAX = 5;
	private DownloadProgressDialog mDownProgressDlg;
	
	/**
	 * The download starts only when the user confirms; cancelling does nothing.
	 */
	private void handleDownloadUrl(final String url)
	{
		CustomAskDialog dlg=new CustomAskDialog(mContext, null);
		dlg.setListner(new CustomAskDialog.OnCustomAskDialogListener(){
			@Override
			public void onAskDlgConfirm() {
				download(url);			
			}

			@Override
			public void onAskDlgCancel() {
			}
		});
		dlg.show();
	}
	
	private void download(String url){
		// A network type of -1 from ConnectionMgr is treated as no connection and reported through
		// the tip dialog.
		if (-1 == ConnectionMgr.getInstance(mContext).getCurrentNetworkType()){
			mTipMsg = mContext.getString(R.string.network_exception_retry_later);
			mAskShowDlg = true;
			showTipDlg();
			return;
		}
		
		if(isExternalStorageAvailabl())
		{
			showWaitDlg();//显示等待框
			String songName = getDownloadSongNameByUrl(url);
			mItem = new WebMusicItem();
			mItem.setFileDownloadUrl(url);
			mItem.setFileName(songName);
			mWebDownload = new WebMusicDownload(mItem,mContext,
					FolderMgr.getInstance().getRingringBaseDir());
			mDownloadThread = new Thread(mWebDownload);
			// The listener is attached before start() so the worker thread has it before its first
			// callback.
			mWebDownload.setDownloadInfoListener(this);
			mDownloadThread.setDaemon(false);
			mDownloadThread.start();
		}else
		{
			Toast.makeText(mContext, mContext.getString(R.string.please_insert_sdcard), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void showDownloadProgressDlg()
	{
		mDownProgressDlg = new DownloadProgressDialog(mContext);
		mDownProgressDlg.setOnDownProgressDialogListener(this);
		mDownProgressDlg.show();
		
		
	}
	
	/**
	 * Downloads go to external storage, so anything other than MEDIA_MOUNTED refuses the download
	 * with a toast.
	 */
	private boolean isExternalStorageAvailabl()
    {
        return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }
	@Override
	public void onProgress(WebMusicItem mDownloadItemInfo) {
		mTickHandler.sendEmptyMessage(ON_PROGRESS_UPDATE);
		
	}
	
	@Override
	public void onError() {
		mTickHandler.sendEmptyMessage(DOWNLOAD_ERROR);		
	}

	@Override
	public void onSdcardSpaceError() {		
		mTickHandler.sendEmptyMessage(SDCARD_SPACE_OVER);
	}

	@Override
	public void onProgressMax() {
		mTickHandler.sendEmptyMessage(ON_PROGRESS_MAX);		
	}

	@Override
	public void onDownloadCompleted() {
		mTickHandler.sendEmptyMessage(DOWNLOAD_COMPLETED);		
	}

	// 下载等待取消
	@Override
	public void onDownProgressDialogCancel()
	{
		if(mWebDownload != null)
			mWebDownload.stopDownload();
		if(mDownloadThread != null)
		{
			mDownloadThread.interrupt();
			mDownloadThread = null;			
		}
		
		if(mItem != null)
		{
			String strFileName = mItem.getFileName();
			IFlytekLog.e(TAG, "要删除的文件名：" + strFileName);
			if(mItem.getDownloadProgress() < 100.0)
			{
				File f = new File(FolderMgr.getInstance().getRingringBaseDir() + strFileName);
				if(f.exists())
				{
					f.delete();
				}
			}
			mItem = null;			
		}

	}
	// //////////////////////////////  音频文件下载///////////////


	
	private boolean handleLogin(String url){
		// Example: "...check=ABC&curtime=123&action=login" yields check "ABC" and time "123"; with
		// no "&action=" after curtime the time runs to the end of the URL.
		boolean result = false;
		int start = url.toLowerCase().lastIndexOf("check=");
		int mid = url.toLowerCase().lastIndexOf("&curtime=");
		int end = url.toLowerCase().lastIndexOf("&action=");
		// Returns false when "check=" is absent or "&curtime=" does not come after its value.
		if (start < 0 || mid < start + "check=".length()){
			return result;
		}
		String check_4param = url.substring(start + "check=".length(), mid);
		String time_param;
		if (end > mid){
			time_param = url.substring(mid + "&curtime=".length(), end);
		}
		else{
			time_param = url.substring(mid + "&curtime=".length());
		}
		check_4param = AuthHelper.getDecodedString(mContext,check_4param,time_param);		
		String userNo = AuthHelper.getParams(check_4param, "userno=");
		String curTime = AuthHelper.getParams(check_4param, "curtime=");
		String opType = AuthHelper.getParams(check_4param, "optype=");
		String portal = AuthHelper.getParams(check_4param, "portal=");
		String keeplogin = AuthHelper.getParams(check_4param, "keeplogin=");
		
		ConfigInfo configInfo = App.getInstance().getConfig();
		// Succeeds only if the decoded curtime equals the URL's curtime and portal is "w" in any
		// case; the URL counts as handled even when the config is null.
		if (time_param.equals(curTime) && "w".equalsIgnoreCase(portal)){
			result = true;
			if (configInfo != null){
				configInfo.setCaller(userNo);
				configInfo.setAutoLogin("1".equals(keeplogin));
				String status = "0";
				// An optype of "s" sets login status "1" and records the auth time; any other
				// optype leaves status "0".
				if ("s".equals(opType)){
					status = "1";
					ConfigInfo.saveAuthTime(mContext);
				}
				configInfo.setLoginStatus(status);
				try {
					ConfigInfo.save(mContext, configInfo);
				}catch(IOException e) {
					e.printStackTrace();
				}
				LoginStatusNotifier.getInstance().notifyLoginStatusChanged(
						configInfo.isLogin(), userNo);
				if (configInfo.isLogin()){

					if (mHolder != null && mHolder instanceof LoginActivity) 
					{
						LoginActivity loginActivity = (LoginActivity) mHolder;
						TabContentActivityGroup parentActivity = (TabContentActivityGroup) loginActivity.getParent();
					} 
					else
					{
						// A holder that is not a LoginActivity is cast to WebViewActivity and
						// reloaded so the page reflects the new login.
						WebViewActivity holder = (WebViewActivity) mHolder;
						holder.reload();
					} 
				} 
			} else {
				if(ClientVersion.getInstance().isDebug())
					Toast.makeText(mContext, "逻辑出错，请通知开发人员修复", 0).show();
			}
		}
		return result;
	}
	public String getCurUrl()
	{
		return mCurUrl;
	}	
	
	/**
	 * A null listener is ignored, so an earlier listener stays in place.
	 */
	public void setListener(OnWebViewLoginListener l)
	{
		if(l != null)
			mListener = l;
	}
	
	/**
	 * Showing tips again immediately displays a tip that was held back while they were disabled.
	 */
	public void handleDlg(boolean show)
	{
		mShowDlg = show;
		if(show && mAskShowDlg)
			showTipDlg();
	}
	
	/**
	 * Always builds a new dialog titled "下载"; if tips are disabled, mAskShowDlg stays true and
	 * handleDlg(true) shows it later.
	 */
	private void showTipDlg()
	{
		if(mTipDlg != null)
		{
			mTipDlg = null;
		}
		mTipDlg = new TipDialog(mContext,"下载",mTipMsg);
		if(mShowDlg)
		{
			mTipDlg.show();
			mAskShowDlg = false;
		}		
	}
	
	/**
	 * Both animation calls go straight to the parent group found in the constructor.
	 */
	private void startLoadAnim()
	{
		mParent.startRotateRefresh();	
	}
	
	private void stopLoadAnim()
	{
		mParent.stopRotateRefresh();	
	}
	
}
