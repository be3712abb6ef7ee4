/*
 * Shows one voice skin (ring, alarm and notification sounds plus a logo), lets the user preview
 * each sound through the shared PlayerService, and applies all three as the phone's sounds.
 * onCreate reads the skin item from the Intent, binds the views, registers a receiver for player
 * broadcasts and starts the logo loader. Each play method picks a local file, a cached file or a
 * network stream with a temporary cache file, and records which preview it started. The receiver
 * then dismisses the buffering dialog, switches button icons and renames the temp cache file when
 * the stream ends. Applying downloads the missing files one at a time, with each download's
 * completion re-entering applyVoiceSkin, before all three are set together.
 */
package com.iflytek.voiceshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.ImageLoader;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.voiceskin.VoiceSkinListResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.RingtoneManagerEnhanced;
import com.iflytek.voiceshow.bussness.RegisterBussnessJumpHelper;
import com.iflytek.voiceshow.helper.DownloadHelper;
import com.iflytek.voiceshow.helper.FolderMgr;
import com.iflytek.voiceshow.helper.LoginHelper;
import com.iflytek.voiceshow.helper.VoiceShowImageStrechHelper;

import java.io.File;

/**
 * 声音皮肤Item
 */
public class VoiceSkinItemActivity extends CustomBaseActivity implements
		View.OnClickListener, ImageLoader.OnImageLoaderListener {

	/**
	 * 可以play的类型
	 */
	private static enum PlayResType {
		/**
		 * Records which preview was last started; the receiver reads it on playbackprepare to pick
		 * which button gets the stop icon, and None means no preview is active.
		 */
		None, Ring, 
		Alarm, 
		Notification,
	}
	
	// 当前所有的Player
	private PlayerService mPlayer = null;
	/**
	 * Non-null exactly while registered: set in registerBroadcast, cleared in unRegisterBroadcast,
	 * so a second register or unregister call does nothing.
	 */
	private PlayerEventReceiver mPlayerEventListener;
	// 当前的Item
	private VoiceSkinListResult.VoiceSkinItem mItem = null;
	// Pic
	private ImageView mPicIv = null;
	// 名称
	private TextView mRingNameTv = null;
	private TextView mAlarmNameTv = null;
	private TextView mNotiNameTv = null;
	
	// 播放按钮
	private ImageButton mRingPlayBtn = null;
	private ImageButton mAlarmPlayBtn = null;
	private ImageButton mNotiPlayBtn = null;
	// 应用按钮
	private ImageButton mApplyButton = null;
	
	// 标识要用的声音信息
	private PlayableItem mRingPlayItem = null;
	/**
	 * The three preview items are compared against the player's current item, by reference or
	 * isTheSameItem, to tell whether playback belongs to this screen.
	 */
	private PlayableItem mAlarmPlayItem = null;
	private PlayableItem mNotifiPlayItem = null;
	
	// 图像加载
	private ImageLoader mImageLoader;
	
	/**
	 * Shown only for network previews; dismissed on PLAYING, playbackprepare, playbackerror or
	 * dialog timeout.
	 */
	private CustomProgressDialog mBufDialog;
	
	/**
	 * Intent extra key; the caller must put a serializable VoiceSkinItem under it, otherwise
	 * onCreate finishes the activity.
	 */
	public static final String VOICE_TAG = "voice_apply";
	
	// 是否请求申请
	private boolean mRequestApply = false;
	// 当前资源类型
	private PlayResType mResType = PlayResType.None;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setCenterView(R.layout.voice_skin_apply);
		
		// 获取静态播放器
		mPlayer = VoiceShowFrameworkActivityGroup.getStaticPlayer();

		// 获取传递过来的声音皮肤item
		mItem = (VoiceSkinListResult.VoiceSkinItem) getIntent().getSerializableExtra(VOICE_TAG);

		// 这里加一个强制退出
		if (mItem == null) {
			IFlytekLog.e("devlog", "逻辑出错");
			finish();
			return;
		}
		setMenuActTitle(mItem.mSkinName);
		// 初始化按钮和控件，设置监听器
		mPicIv = (ImageView) findViewById(R.id.voice_skin_item_pic);
		mRingNameTv = (TextView) findViewById(R.id.voice_skin_ring_name);
		mAlarmNameTv = (TextView) findViewById(R.id.voice_skin_alarm_name);
		mNotiNameTv = (TextView) findViewById(R.id.voice_skin_notification_name);
		mRingNameTv.setText(mItem.mRingName);
		mAlarmNameTv.setText(mItem.mAlarmName);
		mNotiNameTv.setText(mItem.mSmsName);
		mRingPlayBtn = (ImageButton) findViewById(R.id.voice_skin_ring_play);
		mAlarmPlayBtn = (ImageButton) findViewById(R.id.voice_skin_alarm_play);
		mNotiPlayBtn = (ImageButton) findViewById(R.id.voice_skin_notification_play);
		mApplyButton = (ImageButton) findViewById(R.id.voice_skin_apply);
		mRingPlayBtn.setOnClickListener(this);
		mAlarmPlayBtn.setOnClickListener(this);
		mNotiPlayBtn.setOnClickListener(this);
		mApplyButton.setOnClickListener(this);

		// 注册播放广播
		registerBroadcast();
		// 加载图片
		startImageLoader();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 判断是否需要再次申请
		if (mRequestApply && isLogin()
				&& isDiyRingUser() && isRingUser()) {
			applyVoiceSkin();
		}
		
		// Resumes the logo load that onPause cancelled.
		resumeImageLoader();
	}

	@Override
	protected void onPause() {
		super.onPause();

		pauseImageLoader();
	}

	@Override
	protected void onDestroy() {
		// Order here is unregister first, then stop, so the receiver cannot react to the stop
		// broadcast after the screen is going away.
		super.onDestroy();

		// 卸载播放广播监听
		unRegisterBroadcast();

		// 停止播放
		stopPlayer();
		
		// 回收
		recycleImageLoader();
	}
	
	/**
	 * Stops the shared player only when its current item is one of this screen's three previews,
	 * leaving playback started elsewhere untouched; the buttons are reset in every case.
	 */
	private void stopPlayer(){
		if (mPlayer != null) {
			PlayableItem item = mPlayer.getCurrentItem();
			if (item == null)
				return;
			
			// 停止当前正在播放的
			if (item.isTheSameItem(mAlarmPlayItem) || item.isTheSameItem(mNotifiPlayItem) || item.isTheSameItem(mRingPlayItem)){
				mPlayer.stop();
			}
		}
		
		// 重置播放按钮
		resetPlayBtn();
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by reference, so only the four bound views trigger an action.
		if (v == mRingPlayBtn) {
			playRing();
		} else if (v == mAlarmPlayBtn) {
			playAlarm();
		} else if (v == mNotiPlayBtn) {
			playNotification();
		} else if (v == mApplyButton) {
			handleApplyVoiceSkin();
		}
	}
	
	@Override
	public void onTimeout(CustomProgressDialog dlg, int whichDialog) {
		super.onTimeout(dlg, whichDialog);
		
		// Only the buffering dialog's timeout matters here: the stalled stream is stopped and the
		// UI returns to its idle state.
		if (dlg.equals(mBufDialog)) {
			mPlayer.stop();
			
			// 解析超时
			dismissBufDialog();
			// 重置播放按钮
			resetPlayBtn();
		}
	}

	/**
	 * 处理应用声音皮肤
	 */
	private void handleApplyVoiceSkin() {
		// isFree returns true, so this takes the direct applyVoiceSkin branch; the else branch
		// holds the login and membership checks.
		if (isFree()) {
			// 如果是免费则直接设置
			applyVoiceSkin();
		} else {
			// 判断是否需要设置
			mRequestApply = true;
			// 确认是否可以开通业务
			ConfigInfo config = App.getInstance().getConfig();
			// After login returns, onResume sees mRequestApply and applies if both memberships are
			// present.
			if (!config.isLogin()) {
				// 进行登陆
				login();
			} else {
				// 判断是否是炫铃用户
				boolean diyRing = isDiyRingUser();
				// 判断是否是彩铃用户
				boolean ring = isRingUser();
				// Both memberships apply at once; otherwise the register screen gets code 1 for
				// the first membership only, 2 for the second only and 3 for neither.
				if (diyRing && ring) {
					applyVoiceSkin();
				}else if (diyRing && !ring) {
					// 炫铃用户
					RegisterBussnessJumpHelper.gotoRegisterActivity(this, 1);
				} else if (!diyRing && ring) {
					// 彩铃用户
					RegisterBussnessJumpHelper.gotoRegisterActivity(this, 2);
				} else{
					// 非彩铃和炫铃
					RegisterBussnessJumpHelper.gotoRegisterActivity(this, 3);
				}
			}
		}
	}
	
	/**
	 * 是否登陆
	 */
	private boolean isLogin() {
		return App.getInstance().getConfig().isLogin();
	}
	
	/**
	 * 判断当前是否是炫铃用户
	 * 
	 * @return
	 */
	private boolean isDiyRingUser() {
		return App.getInstance().getConfig().getUserInfo().isDiyRingtoneUser();
	}

	/**
	 * 判断当前是否是彩铃用户
	 * 
	 * @return
	 */
	private boolean isRingUser() {
		return App.getInstance().getConfig().getUserInfo().isRingtoneUser();
	}

	/**
	 * 用户进行登陆
	 */
	private void login() {
		Intent clientLoginIntent = new Intent(this, ClientLoginActivity.class);
		Intent moLoginIntent = new Intent(this, MOLoginActivity.class);
		LoginHelper helper = new LoginHelper();
		helper.login(this, clientLoginIntent, moLoginIntent, 1);
	}

	/**
	 * 应用声音
	 */
	private void applyVoiceSkin() {
		// Cleared first so onResume does not start a second apply while downloads from this call
		// are still running.
		mRequestApply = false;
		
		// 当前资源文件名
		String ringName =this.formatFileName(mItem.mSkinName, getString(R.string.ringtone), mItem.mRingName);
		String alarmName =this.formatFileName(mItem.mSkinName, getString(R.string.alarmaudio), mItem.mAlarmName);
		String notiName =this.formatFileName(mItem.mSkinName, getString(R.string.notification), mItem.mSmsName);
		
		String ringPath = FolderMgr.getInstance().getRingringName(ringName);
		String alarmPath = FolderMgr.getInstance().getRingringName(alarmName);
		String notiPath = FolderMgr.getInstance().getRingringName(notiName);
		
		// 此时逐个判断是否下载
		if (!checkFile(ringName)){
			// 下载铃声
			downloadRing();
			return;
		}
		if (!checkFile(alarmName)){
			// 下载闹钟
			downloadAlarm();
			return;
		}
		if (!checkFile(notiName)){
			// 下载通知音
			downloadNotifiaction();
			return;
		}
			
		// 执行设置任务
		boolean result = RingtoneManagerEnhanced.setAllRingAudio(this, ringPath,
				ringName, alarmPath, alarmName, notiPath, notiName);
		// On success, RESULT_OK goes back to the caller before finishing; on failure the screen
		// stays open so the user can retry.
		if (result){
			Toast.makeText(this, getString(R.string.apply_success), Toast.LENGTH_SHORT).show();
			
			// 设置成功后返回结果
			Intent intent = new Intent(this, VoiceSkinListActivity.class);
			// 设置跳转结果
			setResult(RESULT_OK, intent);
			// 关闭Activity
			finish();
		}
		else{
			Toast.makeText(this, "设为手机声音皮肤失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Looks in the ring directory under the formatted name, the same place and name the download
	 * methods write to, so the two must stay in sync.
	 */
	private boolean checkFile(String fileName){
		String path = FolderMgr.getInstance().getRingringName(fileName);
		File f = new File(path);
		return f.exists();
	}
	
	public String getFilePath(String fileName){
		return FolderMgr.getInstance().getRingringName(fileName);
	}
	
	/**
	 * Used for existence checks, downloads and playback, so changing the format makes already
	 * downloaded files invisible.
	 */
	private String formatFileName(String filePrefix, String fileSep, String fileName){
		return filePrefix + "_" + fileSep + "_" + fileName + getString(R.string.mp3sufix);
	}
	
	/**
	 * 下载铃声
	 */
	private void downloadRing() {
		IFlytekLog.e("devlog", "下载铃声");
		
		// Saves into the ring base directory under the name checkFile looks for, so the re-entered
		// applyVoiceSkin finds the file and moves on.
		String localFileName = FolderMgr.getInstance().getRingringBaseDir();
		DownloadHelper ringDownloadHelper = new DownloadHelper(this,
				localFileName);
		// 取得铃声文件的文件名
		WebMusicItem item = new WebMusicItem();
		item.setFileDownloadUrl(mItem.mRingUrl);
		
		String ringName = formatFileName(mItem.mSkinName, getString(R.string.ringtone), mItem.mRingName);
		item.setFileName(ringName);
		ringDownloadHelper
				.setOnDownloadCompleteCmd(new DownloadHelper.OnDownloadCompleteCommand() {

					@Override
					public void execute(WebMusicItem item) {
						// Posted to the UI thread because applyVoiceSkin shows a Toast and may
						// finish the activity.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								applyVoiceSkin();
							}
						});
					}
				});
		ringDownloadHelper.start(item);
	}
	
	/**
	 * 下载闹钟
	 */
	private void downloadAlarm() {
		IFlytekLog.e("devlog", "下载闹钟");
		
		// Same pattern as downloadRing, using the alarm URL and name.
		String localFileName = FolderMgr.getInstance().getRingringBaseDir();
		DownloadHelper ringDownloadHelper = new DownloadHelper(this,
				localFileName);
		// 取得闹钟文件的文件名
		WebMusicItem item = new WebMusicItem();
		item.setFileDownloadUrl(mItem.mAlarmUrl);
		
		String ringName = formatFileName(mItem.mSkinName, getString(R.string.alarmaudio), mItem.mAlarmName);
		item.setFileName(ringName);
		ringDownloadHelper
				.setOnDownloadCompleteCmd(new DownloadHelper.OnDownloadCompleteCommand() {

					@Override
					public void execute(WebMusicItem item) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								applyVoiceSkin();
							}
						});
					}
				});
		ringDownloadHelper.start(item);
	}
	
	/**
	 * 下载通知音
	 */
	private void downloadNotifiaction() {
		IFlytekLog.e("devlog", "下载通知音");
		
		// Same pattern as downloadRing, using the notification URL and name.
		String localFileName = FolderMgr.getInstance().getRingringBaseDir();
		DownloadHelper ringDownloadHelper = new DownloadHelper(this,
				localFileName);
		// 取得通知音文件的文件名
		WebMusicItem item = new WebMusicItem();
		item.setFileDownloadUrl(mItem.mSmsUrl);
		
		String ringName = formatFileName(mItem.mSkinName, getString(R.string.notification), mItem.mSmsName);
		item.setFileName(ringName);
		ringDownloadHelper
				.setOnDownloadCompleteCmd(new DownloadHelper.OnDownloadCompleteCommand() {

					@Override
					public void execute(WebMusicItem item) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								applyVoiceSkin();
							}
						});
					}
				});
		ringDownloadHelper.start(item);
	}
	
	/**
	 * Final cache path and temp path of the latest network preview, shared by all three play
	 * methods; the receiver renames temp to final on streamdata_end.
	 */
	private String mAudioFilePath;
	private String mTempFilePath;
	
	private void playRing(){
		if (mPlayer == null){
			Toast.makeText(this, "播放出错", Toast.LENGTH_SHORT).show();
			IFlytekLog.e("devlog", "播放器没有初始化");
			return;
		}
		
		// Cleared on every tap so a local or cached preview never triggers a rename left over from
		// an earlier stream.
		mAudioFilePath = null;
		mTempFilePath = null;
		
		boolean showDialog =  true;
		// 判断当前是否已经存在
		// 需要根据是否存在本地文件情况来判断
		String ringName =this.formatFileName(mItem.mSkinName, getString(R.string.ringtone), mItem.mRingName);
		PlayableItem oldItem = mRingPlayItem;
		// Lookup order is the applied file in the ring directory, then the audio cache keyed by
		// URL, then streaming; only streaming shows the buffering dialog.
		if (checkFile(ringName)) {
			// 本地文件
			mRingPlayItem = new LocalMusicItem(getFilePath(ringName));
			
			showDialog = false;
		} else {
			boolean exist = false;
			String fileName = FolderMgr.getInstance().getAudioCacheFilePath(mItem.mRingUrl);
			// A null cache path counts as not cached, so the sound is streamed.
			if (fileName != null){
				File file = new File(fileName);
				exist = file.exists();
			}
			if (exist){
				mRingPlayItem = new LocalMusicItem(fileName);
				showDialog = false;
			}
			else{
				//缓存工作上交由播放器处理
				mAudioFilePath  = fileName;
				// The player writes into the .tmp file, and the exists check above looks only at
				// the final path, so a partial stream is never mistaken for a finished cache file.
				mTempFilePath = mAudioFilePath + ".tmp";
				// 网络路径
				mRingPlayItem = new NetUrlItem(mItem.mRingUrl, this);
				((NetUrlItem) mRingPlayItem).setCacheFile(mTempFilePath);
			}
		}

		// 判断是否是当前的，如果是则判断状态
		PlayableItem item = mPlayer.getCurrentItem();
		// Toggle rule: if the previous item is still the player's current item and PLAYING or
		// PAUSED, the tap stops it and the freshly built item is discarded in favour of oldItem.
		// First tap: oldItem is null, so it plays; second tap while playing: it stops.
		if (oldItem != null && item == oldItem) {
			PlayState state = mPlayer.getPlayState();
			switch (state) {
			case PLAYING:
			case PAUSED:
				mRingPlayItem = oldItem;
				// 停止播放
				stopPlayer();
				mResType = PlayResType.None;
				break;
			case UNINIT:
			case READY:
				mResType = PlayResType.Ring;
				playUrlItem(mRingPlayItem, showDialog);
				break;
			// Other states change neither playback nor mResType.
			default:
				break;
			}
		} else {
			mResType = PlayResType.Ring;
			playUrlItem(mRingPlayItem, showDialog);
		}
	}
	
	private void playAlarm(){
		if (mPlayer == null){
			Toast.makeText(this, "播放出错", Toast.LENGTH_SHORT).show();
			IFlytekLog.e("devlog", "播放器没有初始化");
			return;
		}
		
		mAudioFilePath = null;
		mTempFilePath = null;
		
		boolean showDialog =  true;
		// 判断当前是否已经存在
		PlayableItem oldItem = mAlarmPlayItem;
		// Same lookup and toggle logic as playRing, using the alarm file, URL and field.
		String ringName =this.formatFileName(mItem.mSkinName, getString(R.string.alarmaudio), mItem.mAlarmName);
		// 需要根据是否存在本地文件情况来判断
		if (checkFile(ringName)) {
			// 本地文件
			mAlarmPlayItem = new LocalMusicItem(getFilePath(ringName));
			showDialog = false;
		} else {
			boolean exist = false;
			String fileName = FolderMgr.getInstance().getAudioCacheFilePath(mItem.mAlarmUrl);
			if (fileName != null){
				File file = new File(fileName);
				exist = file.exists();
			}
			if (exist){
				mAlarmPlayItem = new LocalMusicItem(fileName);
				showDialog = false;
			}
			else{
				//缓存工作上交由播放器处理
				mAudioFilePath  = fileName;
				mTempFilePath = mAudioFilePath + ".tmp";
				// 网络路径
				mAlarmPlayItem = new NetUrlItem(mItem.mAlarmUrl, this);
				((NetUrlItem) mAlarmPlayItem).setCacheFile(mTempFilePath);
			}
		}

		// 判断是否是当前的，如果是则判断状态
		PlayableItem item = mPlayer.getCurrentItem();
		if (oldItem != null && item == oldItem) {
			PlayState state = mPlayer.getPlayState();
			switch (state) {
			case PLAYING:
			case PAUSED:
				mResType = PlayResType.None;
				mAlarmPlayItem = oldItem;
				// 停止播放
				stopPlayer();
				break;
			case UNINIT:
			case READY:
				mResType = PlayResType.Alarm;
				playUrlItem(mAlarmPlayItem, showDialog);
				break;
			default:
				break;
			}
		} else {
			mResType = PlayResType.Alarm;
			playUrlItem(mAlarmPlayItem, showDialog);
		}
	}
	
	private void playNotification(){
		if (mPlayer == null){
			Toast.makeText(this, "播放出错", Toast.LENGTH_SHORT).show();
			IFlytekLog.e("devlog", "播放器没有初始化");
			return;
		}
		
		mAudioFilePath = null;
		mTempFilePath = null;
		
		boolean showDialog =  true;
		// 判断当前是否已经存在
		PlayableItem oldItem = mNotifiPlayItem;
		// Same lookup and toggle logic as playRing, using the notification file, URL and field.
		String ringName =this.formatFileName(mItem.mSkinName, getString(R.string.notification), mItem.mSmsName);
		// 需要根据是否存在本地文件情况来判断
		if (checkFile(ringName)) {
			// 本地文件
			mNotifiPlayItem = new LocalMusicItem(getFilePath(ringName));
			showDialog = false;
		} else {
			boolean exist = false;
			String fileName = FolderMgr.getInstance().getAudioCacheFilePath(mItem.mSmsUrl);
			if (fileName != null){
				File file = new File(fileName);
				exist = file.exists();
			}
			if (exist){
				mNotifiPlayItem = new LocalMusicItem(fileName);
				showDialog = false;
			}
			else{
				//缓存工作上交由播放器处理
				mAudioFilePath  = fileName;
				mTempFilePath = mAudioFilePath + ".tmp";
				// 网络路径
				mNotifiPlayItem = new NetUrlItem(mItem.mSmsUrl, this);
				((NetUrlItem) mNotifiPlayItem).setCacheFile(mTempFilePath);
			}
		}

		// 判断是否是当前的，如果是则判断状态
		PlayableItem item = mPlayer.getCurrentItem();
		if (oldItem != null && item == oldItem) {
			PlayState state = mPlayer.getPlayState();
			switch (state) {
			case PLAYING:
			case PAUSED:
				mResType = PlayResType.None;
				mNotifiPlayItem = oldItem;
				// 停止播放
				stopPlayer();
				break;
			case UNINIT:
			case READY:
				mResType = PlayResType.Notification;
				playUrlItem(mNotifiPlayItem, showDialog);
				break;
			default:
				break;
			}
		} else {
			mResType = PlayResType.Notification;
			playUrlItem(mNotifiPlayItem, showDialog);
		}
	}
	
	/**
	 * The dialog is shown after play is called, and a later PLAYING or prepare broadcast dismisses
	 * it.
	 */
	private void playUrlItem(PlayableItem item, boolean showDialog){
		if (mPlayer != null){
			mPlayer.play(item);
			if (showDialog){
				showBufDialog();
			}
		}
		else{
			Toast.makeText(this, "播放出错", Toast.LENGTH_SHORT).show();
			IFlytekLog.e("devlog", "播放器没有初始化");
		}
	}
	
	/**
	 * Checked because onCreate may finish before the buttons are bound while onDestroy still calls
	 * stopPlayer.
	 */
	private void resetPlayBtn(){
		// 界面未初始化时不处理
		if (mRingPlayBtn == null)
			return;
		mRingPlayBtn.setImageResource(R.drawable.btn_voice_skin_play);
		mAlarmPlayBtn.setImageResource(R.drawable.btn_voice_skin_play);
		mNotiPlayBtn.setImageResource(R.drawable.btn_voice_skin_play);
	}
	
	/**
	 * Each of these three setters gives exactly one button the stop icon and the other two the
	 * play icon.
	 */
	private void setRingPlayBtn(){
		mRingPlayBtn.setImageResource(R.drawable.btn_voice_skin_play_stop);
		mAlarmPlayBtn.setImageResource(R.drawable.btn_voice_skin_play);
		mNotiPlayBtn.setImageResource(R.drawable.btn_voice_skin_play);
	}
	
	private void setAlarmPlayBtn(){
		mRingPlayBtn.setImageResource(R.drawable.btn_voice_skin_play);
		mAlarmPlayBtn.setImageResource(R.drawable.btn_voice_skin_play_stop);
		mNotiPlayBtn.setImageResource(R.drawable.btn_voice_skin_play);
	}
	
	private void setNotifiPlayBtn(){
		mRingPlayBtn.setImageResource(R.drawable.btn_voice_skin_play);
		mAlarmPlayBtn.setImageResource(R.drawable.btn_voice_skin_play);
		mNotiPlayBtn.setImageResource(R.drawable.btn_voice_skin_play_stop);
	}
	
	private void showBufDialog() {
		// Creates a new dialog only when none is showing, so repeated taps do not stack dialogs;
		// 60000 is the timeout that leads to onTimeout.
		if (mBufDialog == null
				|| (mBufDialog != null && !mBufDialog.isShowing())) {
			mBufDialog = new CustomProgressDialog(this,
					60000);
			mBufDialog.setOnCancelListener(this);
			mBufDialog.show();
		}
		
	}

	private void dismissBufDialog() {
		if (mBufDialog != null) {
			mBufDialog.dismiss();
			// Nulled so showBufDialog creates a fresh dialog next time and onTimeout's equals
			// check only matches the live one.
			mBufDialog = null;
		}
	}
	
	/**
	 * 注册广播
	 */
	private void registerBroadcast() {
		if (mPlayerEventListener == null) {
			mPlayerEventListener = new PlayerEventReceiver();

			// Nine actions are registered, but onReceive acts on five: playstatechanged,
			// playbackcomplete, playbackprepare, playbackerror and streamdata_end.
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.iflytek.ringdiy.requesturl.start");
			filter.addAction("com.iflytek.ringdiy.requesturl.end");
			filter.addAction("com.iflytek.ringdiy.playstatechanged");
			filter.addAction("com.iflytek.ringdiy.playbackcomplete");
			filter.addAction("com.iflytek.ringdiy.playbackprepare");
			filter.addAction("com.iflytek.ringdiy.playbackerror");
			filter.addAction("com.iflytek.ringdiy.volchenged");
			filter.addAction("com.iflytek.ringdiy.buffering");
			filter.addAction("com.iflytek.ringdiy.streamdata_end");

			registerReceiver(mPlayerEventListener, filter);
		}
	}
	
	/**
	 * 卸载播放广播
	 */
	private void unRegisterBroadcast() {
		if (mPlayerEventListener != null) {
			unregisterReceiver(mPlayerEventListener);
			mPlayerEventListener = null;
		}
	}
	
	
	/**
	 * 广播接收
	 */
	public class PlayerEventReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Reads the static player again instead of mPlayer; with no player, no action or no
			// current item, the broadcast is ignored.
			PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
			if (player == null || action == null) {
				return;
			}

			// 当前播放的Item
			PlayableItem item = player.getCurrentItem();
			if (item == null)
				return;

			if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
				// 播放状态变化
				PlayState state = player.getPlayState();
				if (state != null) {
					switch (state) {
					// Reaching PLAYING means buffering is over; other states leave the dialog
					// alone.
					case PLAYING:
						// 隐藏Loading
						dismissBufDialog();
						break;
					default:
						break;
					}
				}
			} else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
				// 播放结束时
				// 重置播放按钮
				resetPlayBtn();
			} else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
				// 播放准备好时
				// 隐藏Loading
				dismissBufDialog();
				
				// The stop icon goes to the button named by mResType, and only when the prepared
				// item matches that button's preview, so a stale prepare from another item changes
				// nothing.
				switch(mResType){
				case Ring:
					if (item.isTheSameItem(mRingPlayItem))
						setRingPlayBtn();
					break;
				case Alarm:
					if (item.isTheSameItem(mAlarmPlayItem))
						setAlarmPlayBtn();
					break;
				case Notification:
					if (item.isTheSameItem(mNotifiPlayItem))
						setNotifiPlayBtn();
					break;
				default:
					break;
				}
				
			} else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
				// 隐藏Loading
				dismissBufDialog();
				// The dialog is dismissed for any error, but the reset and Toast only happen when
				// the failing item is one of this screen's previews, compared by reference.
				if (item == mAlarmPlayItem || item == mRingPlayItem || item == mNotifiPlayItem) {
					// 播放出错时
					resetPlayBtn();

					String message = intent.getStringExtra("playerrordesc");
					// A missing or blank description falls back to the generic error text.
					if (message == null || message.trim().length() <= 0) {
						message = "播放出错";
					}
					Toast.makeText(VoiceSkinItemActivity.this, message,
							Toast.LENGTH_SHORT).show();
				}
			} else if ("com.iflytek.ringdiy.streamdata_end".equals(action)){
				// 进行重命名
				if (mAudioFilePath != null && mTempFilePath != null){
					// 删除正式文件
					File audioFile = new File(mAudioFilePath);
					if (audioFile.exists()){
						audioFile.delete();
					}
					
					// 更名文件到正式路径
					File tempFile = new File(mTempFilePath);
					if (tempFile.exists())
						tempFile.renameTo(audioFile);
					
					mTempFilePath = null;
					mAudioFilePath = null;
				}
			}
		}
	}
	
	/**
	 * 是否付费操作的准备
	 */
	private boolean isFree(){
		// Returns true unconditionally, so the apply button always goes straight to
		// applyVoiceSkin.
		return true;
	}
	
	/**
	 * 进行加载Logo图片
	 */
	private void startImageLoader() {
		// Clears any earlier loader before building a new one, so two loaders never target the
		// logo view.
		if (mImageLoader != null){
			mImageLoader.clear();
		}
		
		VoiceShowImageStrechHelper processor = new VoiceShowImageStrechHelper(this, 0);
		mImageLoader = new ImageLoader(this);
		mImageLoader.setImageProcessor(processor);
		mImageLoader.addOnImageLoaderListener(this);
		
		FolderMgr fm = FolderMgr.getInstance();
		// The local cache name is built from the logo URL, a fixed tag and the skin id, and the
		// same id is passed when queuing the URL.
		String fileName = fm.getImageName(mItem.mLogoUrl, "voice_skin_item_logo", mItem.mId);
		mImageLoader.addUrl(mItem.mLogoUrl, mItem.mId, fileName);
		mImageLoader.load();
	}

	/**
	 * 恢复加载图片
	 */
	private void resumeImageLoader() {
		if (mImageLoader != null) {
			mImageLoader.resume();
		}
	}
	
	/**
	 * 暂停图片加载
	 */
	private void pauseImageLoader() {
		if (mImageLoader != null) {
			// Pausing cancels pending loads; onResume calls resume on the same loader.
			mImageLoader.cancel();
		}
	}
	
	/**
	 * 回收图片加载器
	 */
	private void recycleImageLoader() {
		if (mImageLoader != null) {
			// Nulled so later pause and resume calls find no loader and skip.
			mImageLoader.clear();
			mImageLoader = null;
		}
	}
	
	@Override
	public void onComplete(ImageLoader imgLoader) {
	}

	@Override
	public void onItemComplete(ImageLoader loader, String url, Bitmap bmp) {
		// Skips a failed or empty load, keeping whatever image the view already shows.
		if (bmp == null || url == null) {
			return;
		}

		mPicIv.setImageBitmap(bmp);
	}

	@Override
	public void onCancel(ImageLoader loader) {
	}

	@Override
	public void onError(ImageLoader loader, String url, int statusCode) {
	}

}
