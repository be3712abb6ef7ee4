/*
 * Records microphone PCM into a temporary file, plays that file back, plays bundled sound effects,
 * and sends the recording to a server as MP3 for one of four actions: posting a work, ordering a
 * color ring, setting the phone ringtone or sharing. setRecordState is the single place that
 * switches buttons and panels between the five record states, while TimerHandler ticks once a
 * second on the UI thread to drive the progress text and stop recording at 60 seconds. Each action
 * button checks login and business permission, then either starts MyMP3ProcThread (finishing in
 * onThreadExit) or uploads an already encoded file through HttpPostRequestTest, whose reply is
 * parsed in onHttpPostResult and routed to a per-action handler on the UI thread. mCmd and mCond
 * hold an action across a login or registration screen so onActivityResult can replay it, and
 * mContinueCmd holds an action clicked while an encode was running so onThreadExit can replay it
 * after the cancel.
 */
package com.iflytek.voiceshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.ScrollLayout;
import com.iflytek.control.dialog.RecordInputDescDialog;
import com.iflytek.http.HttpPostRequestTest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.ProtocolUrlBuilder;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.gettime.GetSysTimeRequest;
import com.iflytek.http.protocol.gettime.GetSysTimeResult;
import com.iflytek.http.protocol.loadconfig.BussnessPermission;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.uploadrecord.UploadRecordParser;
import com.iflytek.http.protocol.uploadrecord.UploadRecordResult;
import com.iflytek.player.AssetsPlayItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.PcmMusicItem;
import com.iflytek.recoder.PCMRecoder;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.MyMP3ProcThread;
import com.iflytek.utility.ProductClientKey;
import com.iflytek.utility.RingtoneManagerEnhanced;
import com.iflytek.utility.ScreenDisplayHelper;
import com.iflytek.voiceshow.bussness.AnonymouslyPostHelper;
import com.iflytek.voiceshow.bussness.RegisterBussnessJumpHelper;
import com.iflytek.voiceshow.data.RecordSoundEffectManager;
import com.iflytek.voiceshow.data.soundeffect.SoundEffectItem;
import com.iflytek.voiceshow.data.soundeffect.SoundEffectResult;
import com.iflytek.voiceshow.helper.ClientVersion;
import com.iflytek.voiceshow.helper.FolderMgr;
import com.iflytek.voiceshow.helper.IFlytekHttpRequestInvoker;
import com.iflytek.voiceshow.helper.LoginHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParserException;

public class CreateRecordActivity extends CustomBaseActivity implements
		PCMRecoder.OnPCMRecorderEventListener, View.OnClickListener,
		ScrollLayout.OnScreenChangeListener,
		HttpPostRequestTest.HttpPostListener, RecordInputDescDialog.OnClickPostListener,
		MyMP3ProcThread.OnThreadExitListener,
		ViewPager.OnPageChangeListener {
	/**
	 * Fixed ID set on every PCM play item built in onClickPlay.
	 */
	public static final String PCM_PLAYITEM_ID = "record_pcm";
	/**
	 * Sample width handed to PcmMusicItem in onClickPlay; the MP3 encoder also uses 16 bits.
	 */
	public static  final int PCM_PLAYER_BITS_PER_SAMPLE = 16;
	/**
	 * Values held in mRecordState; setRecordState maps each one to a set of button images, enabled
	 * flags and visible panels.
	 */
	public static final int RECORD_STATE_UNINIT = 0;
	public static final int RECORD_STATE_RECORDING = 1;
	public static final int RECORD_STATE_RECORD_STOPPED = 2;
	public static final int RECORD_STATE_PLAYING = 3;
	public static final int RECORD_STATE_PLAY_STOPPED = 4;
	
	private ImageView mRecordCtrlIV;// 录制/停止
	private ImageView mPlayCtrlIV;// 播放/停止
	private ImageView mPostIV;// 上传
	
	private ImageView mOrderRingtoneIV;// 订彩铃
	private ImageView mSetRingIV;// 设铃音(设置手机铃声)
	private ImageView mShareIV;// 分享
	
	
	private ViewGroup mSEPointsLayout;// 翻页点容器

	private TextView mCurProgressTV;// 当前进度条
	private TextView mTotalProgressTV;// 总进度
	private ProgressBar mRecPlayPrgress;// 录制或播放中的进度条
	
	private ViewGroup mSoundEffectAreaLayout;// 音效区域
	private ViewGroup mBussnessLayout;// 业务界面

	private ViewPager mSoundEffectLayout;// 音效ViewPager

	private int mScreentCount = 0;// 屏数
	
	/**
	 * Starts at -1 rather than RECORD_STATE_UNINIT so that the first
	 * setRecordState(RECORD_STATE_UNINIT) in onCreate is not skipped by the same-state check and
	 * the initial layout is applied.
	 */
	private int mRecordState = -1;

	/**
	 * Opened in startRecord, appended to by onRecordData and closed and set to null in stopRecord.
	 */
	private FileOutputStream mRecordFile;

	/**
	 * Non-null only between a successful startRecord and the next stopRecord or onRecordError.
	 */
	private PCMRecoder mRecorder;

	/**
	 * Set true only when an encode finishes without error; isEncode also checks that the MP3 file
	 * still exists before trusting it, and every new recording or record-button click resets it.
	 */
	private boolean mIsEncoded = false;
	/**
	 * Holds the action to replay in onActivityResult after a login or registration screen returns
	 * OK; -1 means nothing is pending.
	 */
	private int mCmd = -1;// 1：上传作品，2：订彩铃，3：设铃音，4：分享
	/**
	 * Set only when an action is clicked while an encode thread is alive; onThreadExit reads and
	 * clears it after the cancelled thread exits, and every onClick resets it first.
	 */
	private int mContinueCmd = -1;// 在转码过程中所执行的命令：1：上传作品，2：订彩铃，3：设铃音，4：分享
	/**
	 * Which subscription onActivityResult must confirm before replaying mCmd: -1 means being
	 * logged in is enough, and 1, 2 or 3 are the type values passed to notifyNeedRegRingtone.
	 */
	private int mCond = -1;

	/**
	 * Chooses the parser and handler in onHttpPostResult, and whether onHttpPostError falls back
	 * to setting the local ringtone.
	 */
	private int mUploadType = -1;// 1表示上传作品，2表示订彩铃，3表示设铃音，4表示分享

	/**
	 * Cancelled and cleared in onCancel.
	 */
	private BaseRequestHandler mReqHandler = null;

	/**
	 * One slot per sound effect; onClick compares a clicked view with these slots and uses the
	 * matching index into mResult's list, and the grid click listener returns early while this is
	 * null.
	 */
	private LinearLayout[] mSELayouts;// 音效

	/**
	 * Root of the recording UI, hidden while the first-run help image covers the screen.
	 */
	private LinearLayout mRecordRoot;
	// 音效
	private AssetsPlayItem mSEPlayItem;
	// 录音文件播放
	private PcmMusicItem mPCMPlayItem;

	/**
	 * Upload in progress; a new one is created per uploadRing call and stopped in onCancel.
	 */
	private HttpPostRequestTest mHttpPost;

	/**
	 * Description saved by doPostEncodeAndUpload so the post URL can still be built after the
	 * encoder thread finishes.
	 */
	private String mRecordDesc = null;// 录音描述

	private TimerHandler mTimer;// 播放定时器
	/**
	 * Created and registered once by regsterPlayerEvent and unregistered in onDestroy.
	 */
	private PlayerEventReceiver mPlayerEventListener;
	/**
	 * Encoder thread; null when none is running, because onThreadExit and onCancel both clear it.
	 */
	private MyMP3ProcThread mMP3EncoderThread;

	/**
	 * Private preference file and key that record that this screen has been opened at least once;
	 * showHelp reads them before onCreate writes them.
	 */
	private static final String HAS_START_FILE_NAME = "com.iflytek.voice.is_record_started";
	private static final String STARTED_KEY = "has_started";

	/**
	 * Output format passed to every encoder start: 8000 Hz, mono, 16-bit, while the raw PCM is
	 * played back at 16000 Hz.
	 */
	private static final int MP3_ENCODER_SAMPLE = 8000;
	private static final int MP3_ENCODER_CHANNEL = 1;
	private static final int MP3_ENCODER_BITS = 16;
	
	/**
	 * Sound effect list loaded from assets in onCreate; its order gives the indexes used for
	 * pages, grid items and mSELayouts.
	 */
	private SoundEffectResult mResult;

	/**
	 * Kept while showing so that a second tap reuses the open dialog instead of stacking another.
	 */
	private RecordInputDescDialog mInputDescDialog;
	/**
	 * Set by PlayPhoneCallListener while a call rings or is active; startRecord refuses to start
	 * while it is true.
	 */
	private boolean mIsCalling = false;
	/**
	 * Registered for call-state changes in onCreate and unregistered in onDestroy.
	 */
	private PlayPhoneCallListener mPhoneCallListener;

	/**
	 * Set in onDestroy so that an encoder exit reported after the screen is gone changes nothing.
	 */
	private boolean mIsDestroy = false;
	
	/**
	 * Last cleaned description; it prefills the input dialog, is reused when onActivityResult
	 * replays a post, and is cleared when a new recording starts.
	 */
	private String mDescStr = null;
	
	/**
	 * Tags passed to the encoder and reported back by onThreadExit; the same numbers are stored in
	 * mCmd, mContinueCmd and mUploadType.
	 */
	public static final int THREAD_TAG_NONE = -1;
	public static final int THREAD_TAG_POST = 1;
	public static final int THREAD_TAG_ORDER = 2;
	public static final int THREAD_TAG_SETRING = 3;
	public static final int THREAD_TAG_SHARE = 4;
	
	/**
	 * Lets the record-stop click on one device model stop the recorder one second late instead of
	 * at once.
	 */
	private Handler mDelayHandler = new Handler();
	private Runnable mDelayRunnable = new Runnable() {
		
		@Override
		public void run() {
			// State stays RECORDING during the delay, so onTimer and the other guards still see a
			// live recording until this runs.
			stopRecord();
			setRecordState(RECORD_STATE_RECORD_STOPPED);
		}
	};
	
	// 新手引导
	private ImageView mHelpInfoIv = null;// 引导界面
	private Bitmap mHelpBitmap = null;// 引导的图片
	
	private boolean mAnonymouslyPost = false;// 是否为匿名投稿,默认非匿名投稿

	/**
	 * initView runs showHelp, which reads the first-run flag, before saveIsStartThisAct writes it
	 * at the end, so the help appears on the first visit only.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCenterView(R.layout.create_record);
		mIsDestroy = false;
		initView();
		setTitleTipVisibility(View.VISIBLE);
		setTitleTipBg(R.drawable.title_tip);
		setMenuActTitle("录制酷音");
		// Applies the initial layout: record enabled, play disabled, sound effects visible.
		setRecordState(RECORD_STATE_UNINIT);
		mResult = RecordSoundEffectManager.getInstance(this).getAssetsSoundEffectResult();
		// The page count from the effect grid sizes the indicator dots, with page 0 selected.
		mScreentCount = initSoundEffectLayouts(mResult.getList());
		initLayoutScrollBall(mScreentCount, 0);
		regsterPlayerEvent();
		mIsEncoded = false;
		mPhoneCallListener = new PlayPhoneCallListener();
		// Call-state listening lets a ring or answered call stop an active recording.
		TelephonyManager tmg = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tmg.listen(mPhoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
		saveIsStartThisAct();
	}

	/**
	 * Only an active recording is stopped, so the PCM file is closed when the screen leaves;
	 * playback is left running.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// 当离开页面时，先停止录音
		if (mRecordState == RECORD_STATE_RECORDING) {
			stopRecord();
			setRecordState(RECORD_STATE_RECORD_STOPPED);
		}
	}

	/**
	 * mIsDestroy is set first so that cancelling the encoder inside onCancel cannot replay a
	 * command. The player is stopped only when its current item is this screen's PCM or sound
	 * effect item, so other playback continues.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mIsDestroy = true;
		unRegisterPlayerEvent();
		TelephonyManager tmg = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tmg.listen(mPhoneCallListener, PhoneStateListener.LISTEN_NONE);
		PlayerService player = getPlayer();
		if (player != null) {
			PlayableItem item = player.getCurrentItem();
			if (item != null
					&& (item.isTheSameItem(mPCMPlayItem) || item.isTheSameItem(mSEPlayItem))) {
				player.stop();
			}
		}
		stopRecord();
		// onCancel(null) clears pending commands and stops any running upload, encode or time
		// request.
		onCancel(null);
		RecordSoundEffectManager.getInstance(this).unInit();
		if (mHelpBitmap != null) {
			mHelpBitmap.recycle();
			mHelpBitmap = null;
		}
	}

	/**
	 * commit writes synchronously, so the flag is stored before onCreate returns.
	 */
	private void saveIsStartThisAct() {
		SharedPreferences sp = getSharedPreferences(HAS_START_FILE_NAME,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(STARTED_KEY, true);
		editor.commit();
	}

	/**
	 * 获得该界面是否启动过
	 * 
	 * @return
	 */
	private boolean getIsStartThisAct() {
		// Returns false until saveIsStartThisAct has run once on this install.
		SharedPreferences sp = getSharedPreferences(HAS_START_FILE_NAME,
				MODE_PRIVATE);
		return sp.getBoolean(STARTED_KEY, false);
	}

	/**
	 * The null check makes a repeated call a no-op; of the registered actions, PlayerEventReceiver
	 * acts only on playback complete, playback error and play-state changes.
	 */
	private void regsterPlayerEvent() {
		if (mPlayerEventListener == null) {
			mPlayerEventListener = new PlayerEventReceiver();
			// 注册事件
			IntentFilter intentFilter = new IntentFilter();
			intentFilter
					.addAction("com.iflytek.ringdiy.requesturl.start");
			intentFilter.addAction("com.iflytek.ringdiy.requesturl.end");
			intentFilter
					.addAction("com.iflytek.ringdiy.playstatechanged");
			intentFilter
					.addAction("com.iflytek.ringdiy.playbackcomplete");
			intentFilter
					.addAction("com.iflytek.ringdiy.playbackprepare");
			intentFilter.addAction("com.iflytek.ringdiy.playbackerror");
			intentFilter.addAction("com.iflytek.ringdiy.volchenged");
			intentFilter.addAction("com.iflytek.ringdiy.buffering");
			registerReceiver(mPlayerEventListener, intentFilter);
		}
	}

	/**
	 * Clearing the field lets a later regsterPlayerEvent register again and stops a repeated
	 * unregister.
	 */
	private void unRegisterPlayerEvent() {
		if (mPlayerEventListener != null) {
			unregisterReceiver(mPlayerEventListener);
			mPlayerEventListener = null;
		}
	}

	/**
	 * 初始化控件，并注册所有的事件
	 */
	private void initView() {	
		// The progress bar max of 60 matches the 60-second cap enforced in onTimer, one unit per
		// second.
		mHelpInfoIv = (ImageView) findViewById(R.id.record_help);
		mRecordRoot = (LinearLayout) findViewById(R.id.record_root);
		mRecordCtrlIV = (ImageView) findViewById(R.id.record_record_and_stop);
		mPlayCtrlIV = (ImageView) findViewById(R.id.record_play_and_stop);
		mPostIV = (ImageView) findViewById(R.id.record_post);
		
		
		mCurProgressTV = (TextView) findViewById(R.id.record_progress_tv);
		mTotalProgressTV = (TextView) findViewById(R.id.record_maxprogress_tv);
		mRecPlayPrgress = (ProgressBar) findViewById(R.id.record_progress);
		mRecPlayPrgress.setMax(60);
		
		mSoundEffectAreaLayout = (ViewGroup) findViewById(R.id.record_sound_effect_layout);
		mSoundEffectLayout = (ViewPager) findViewById(R.id.record_sound_effect_inner_layout);
		mSEPointsLayout = (ViewGroup) findViewById(R.id.record_sound_effect_point_layout);
		
		mBussnessLayout = (ViewGroup) findViewById(R.id.record_bussness_layout);
		mOrderRingtoneIV = (ImageView) findViewById(R.id.record_order_ringtone);
		mSetRingIV = (ImageView) findViewById(R.id.record_set_ringring);
		// The set-ringtone button is hidden when the client version does not support it, but it
		// still gets the click listener below.
		if (mSetRingIV != null && !ClientVersion.getInstance().isSupportSetRingring()) {
			// 不支持设置铃音
			mSetRingIV.setVisibility(View.GONE);
		}
		mShareIV = (ImageView) findViewById(R.id.record_share);
		
		
		mRecordCtrlIV.setOnClickListener(this);
		mPlayCtrlIV.setOnClickListener(this);
		mPostIV.setOnClickListener(this);
		mSoundEffectLayout.setOnPageChangeListener(this);
		mOrderRingtoneIV.setOnClickListener(this);
		mSetRingIV.setOnClickListener(this);
		mShareIV.setOnClickListener(this);
		// Runs after every view is found, since it may hide mRecordRoot and show mHelpInfoIv.
		showHelp();
	}

	/**
	 * 显示新手引导界面
	 */
	private void showHelp() {
		// Shown only when the client version allows help and this screen has never been opened. If
		// reading or decoding the asset fails, including running out of memory, it returns and
		// leaves the recording UI visible. Clicking the image is handled in onClick, which
		// recycles the bitmap.
		System.gc();
		boolean isShowHelpInfo = ClientVersion.getInstance().isShowHelpInfo() ;
		boolean hasStart = getIsStartThisAct();
		if (isShowHelpInfo && !hasStart) {
			try {
				String bitmapName = "drawable/help04.png";
				AssetManager mgr = getAssets();
				InputStream is = mgr.open(bitmapName);
				try {
					mHelpBitmap = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
			} catch (IOException | OutOfMemoryError e) {
				return;
			}
			mRecordRoot.setVisibility(View.GONE);
			mHelpInfoIv.setImageBitmap(mHelpBitmap);
			mHelpInfoIv.setVisibility(View.VISIBLE);
			mHelpInfoIv.setOnClickListener(this);
		}
	}

	/**
	 * Two guards: a play-stopped event while nothing has been recorded is ignored, so a player
	 * event cannot enable play and post without a file, and setting the current state again
	 * returns without touching the views.
	 */
	public void setRecordState(int state) {
		if (state == RECORD_STATE_PLAY_STOPPED
				&& mRecordState == RECORD_STATE_UNINIT)
			return;
		if (mRecordState == state)
			return;
		mRecordState = state;
		switch (state) {
		case RECORD_STATE_UNINIT:// 当前界面未初始化的界面
			setUninitState();
			break;
		case RECORD_STATE_PLAY_STOPPED:// 播放停止状态,与录音停止状态的界面相同
			setPlayStopState();
			break;
		case RECORD_STATE_PLAYING:// 正在播放状态
			setPlayingState();
			break;
		case RECORD_STATE_RECORD_STOPPED:// 录音停止状态
			setRecordStopState();
			break;
		case RECORD_STATE_RECORDING:// 录音中状态
			setRecordingState();
			break;
		}
	}

	/**
	 * Nothing recorded yet: play disabled, post hidden, sound effects shown, action panel hidden.
	 */
	private void setUninitState() {
		mRecordCtrlIV.setEnabled(true);
		mPlayCtrlIV.setEnabled(false);
		mPlayCtrlIV
				.setImageResource(R.drawable.record_play_unenable);
		mCurProgressTV.setVisibility(View.VISIBLE);
		mTotalProgressTV.setVisibility(View.VISIBLE);
		mRecPlayPrgress.setVisibility(View.VISIBLE);
		mPostIV.setVisibility(View.GONE);
		
		mSoundEffectAreaLayout.setVisibility(View.VISIBLE);
		mBussnessLayout.setVisibility(View.GONE);
	}

	/**
	 * The play and post buttons are disabled while recording so the file is not read while it is
	 * still being written.
	 */
	private void setRecordingState() {
		mRecordCtrlIV.setEnabled(true);// 由于录制时，有录制数据回调，所以不能让两个按钮都不可点击
		mPostIV.setEnabled(false);
		mPlayCtrlIV.setEnabled(false);
		mRecordCtrlIV.setImageResource(R.drawable.record_stop);
		mPlayCtrlIV
				.setImageResource(R.drawable.record_play_unenable);
		mCurProgressTV.setVisibility(View.VISIBLE);
		mTotalProgressTV.setVisibility(View.VISIBLE);
		mRecPlayPrgress.setVisibility(View.VISIBLE);

		mPostIV.setVisibility(View.GONE);
		
		mSoundEffectAreaLayout.setVisibility(View.VISIBLE);
		mBussnessLayout.setVisibility(View.GONE);
	}

	/**
	 * A finished recording enables play and post and swaps the sound effects panel for the action
	 * panel.
	 */
	private void setRecordStopState() {
		mRecordCtrlIV.setEnabled(true);
		mPostIV.setEnabled(true);
		mPlayCtrlIV.setEnabled(true);
		mRecordCtrlIV
				.setImageResource(R.drawable.record_uninit);
		mPlayCtrlIV.setImageResource(R.drawable.record_play);
		mCurProgressTV.setVisibility(View.VISIBLE);
		mTotalProgressTV.setVisibility(View.VISIBLE);
		mRecPlayPrgress.setVisibility(View.VISIBLE);

		mPostIV.setVisibility(View.VISIBLE);
		
		mSoundEffectAreaLayout.setVisibility(View.GONE);
		mBussnessLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Produces the same views as setRecordStopState; it is a separate state so setRecordState can
	 * reject it from UNINIT.
	 */
	private void setPlayStopState() {
		// 与录音停止状态相同
		mRecordCtrlIV.setEnabled(true);
		mPostIV.setEnabled(true);
		mPlayCtrlIV.setEnabled(true);
		mRecordCtrlIV
				.setImageResource(R.drawable.record_uninit);
		mPlayCtrlIV.setImageResource(R.drawable.record_play);
		mCurProgressTV.setVisibility(View.VISIBLE);
		mTotalProgressTV.setVisibility(View.VISIBLE);
		mRecPlayPrgress.setVisibility(View.VISIBLE);
		
		mPostIV.setVisibility(View.VISIBLE);
		
		mSoundEffectAreaLayout.setVisibility(View.GONE);
		mBussnessLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The post button's visibility is not touched here, so it keeps what the stopped state set.
	 */
	private void setPlayingState() {
		mRecordCtrlIV.setEnabled(true);
		mPostIV.setEnabled(true);
		mPlayCtrlIV.setEnabled(true);
		mRecordCtrlIV
				.setImageResource(R.drawable.record_uninit);
		mPlayCtrlIV
				.setImageResource(R.drawable.record_play_stop);
		mCurProgressTV.setVisibility(View.VISIBLE);
		mTotalProgressTV.setVisibility(View.VISIBLE);
		mRecPlayPrgress.setVisibility(View.VISIBLE);

		mSoundEffectAreaLayout.setVisibility(View.GONE);
		mBussnessLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Opens the help screen from the title tip in addition to what the base class does.
	 */
	@Override
	public void onTip() {
		super.onTip();
		Intent i = new Intent(this, CreateRecordHelpActivity.class);
		startActivity(i);
	}

	/**
	 * 将录音保存到文件f
	 * 
	 * @param f
	 * @return 0表示成功，-1表示失败
	 * @throws IOException
	 */
	public int startRecord(File f) throws IOException {
		// Returns -1 during a call, without external storage or when the recorder fails to start;
		// any earlier recorder and file are closed first by stopRecord.
		if (mIsCalling)
			return -1;
		if (!FolderMgr.getInstance().isExternalStorageAvailabl()) {
			Toast.makeText(this, getString(R.string.sd_inexistence_tips), Toast.LENGTH_SHORT)
					.show();
			return -1;
		}
		stopRecord();

		// Creating the stream creates or truncates the file; an IOException propagates to
		// onStartRecord.
		mRecordFile = new FileOutputStream(f);
		mRecorder = new PCMRecoder();
		mRecorder.setOnRecodeEventListener(this);
		if (!mRecorder.startRecord()) {
			return -1;
		}
		mDescStr = null;
		// 启动循环显示时间的线程
		if (mTimer == null)
			mTimer = new TimerHandler();
		// start resets the count to 0, so progress always restarts at 00:00 for a new recording.
		mTimer.start(1000);
		return 0;
	}

	/**
	 * 停止录制
	 */
	public void stopRecord() {
		// Each step checks for null, so calling it again or with nothing running does nothing. The
		// timer is cancelled but kept for reuse by the next start. It is called on pause, destroy,
		// incoming calls, the 60-second cap and the stop click.
		if (mRecorder != null) {
			mRecorder.stopRecord();
			mRecorder = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		// 关闭文件
		if (mRecordFile != null) {
			try {
				mRecordFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mRecordFile = null;
		}
	}

	/**
	 * Only logs; state changes are driven by the caller of startRecord.
	 */
	@Override
	public void onRecordStart(PCMRecoder recoder) {
		IFlytekLog.e("record_log", "开始录音了");

	}

	@Override
	public void onRecordEnd(PCMRecoder recoder) {
		IFlytekLog.e("record_log", "录音结束了");
	}

	/**
	 * Runs its work through runOnUiThread because it touches views and may be reached from the
	 * recorder's callback thread. Unlike stopRecord it also drops the timer, resets the progress
	 * to 00:00 and returns the screen to UNINIT so play stays disabled.
	 */
	@Override
	public void onRecordError(PCMRecoder recoder, int err) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(CreateRecordActivity.this, "录音出错", Toast.LENGTH_SHORT)
						.show();
				if (mRecorder != null) {
					mRecorder.stopRecord();
					mRecorder = null;
				}
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				onTimer(0);
				setRecordState(RECORD_STATE_UNINIT);
			}
		});
	}

	/**
	 * Only the first length bytes of data are written, since the buffer may be larger than the
	 * valid data. A write failure is treated as a recorder error and resets the screen through
	 * onRecordError; a NullPointerException is only printed.
	 */
	@Override
	public void onRecordData(PCMRecoder recoder, byte[] data, int length) {
		IFlytekLog.e("record_log", "正在录音：" + length + "字节数据");
		Log.e("record", "录音数据大小" + data.length);
		if (mRecordFile != null) {
			try {
				mRecordFile.write(data, 0, length);

			} catch (IOException e) {
				e.printStackTrace();
				IFlytekLog.e("record_log", "写入数据错误");
				onRecordError(recoder, -1);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The player is shared by the whole app through the framework activity group and may be null,
	 * so every caller checks it.
	 */
	@Override
	public PlayerService getPlayer() {
		return VoiceShowFrameworkActivityGroup.getStaticPlayer();
	}

	/**
	 * 播放音效
	 * 
	 * @param fileName
	 */
	public void playSoundEffect(String fileName) {
		// Does nothing when there is no player.
		PlayerService player = getPlayer();
		if (player != null) {
			AssetsPlayItem item = new AssetsPlayItem(this, fileName);
			player.play(item);
		}
	}

	/**
	 * 初始化滚屏标识
	 * @param numViews  标识的个数
	 * @param defultId	默认选择哪一个
	 */
	private void initLayoutScrollBall(int numViews, int defultId) {
		// With zero or one page the dot row is hidden. Otherwise each dot is tagged "ball" plus
		// its index so setCurrentScrollBall can find it; for 3 pages the tags are ball0, ball1 and
		// ball2, and ball0 gets the selected image.
		if (numViews <= 1) {
			mSEPointsLayout.setVisibility(View.INVISIBLE);
		} else {
			mSEPointsLayout.removeAllViews();
			for (int i = 0; i < numViews; i++) {
				ImageView iv = new ImageView(this);
				// TableLayout.LayoutParams extends LinearLayout.LayoutParams, so it is accepted by
				// the LinearLayout API used here.
				LinearLayout.LayoutParams lp = new TableLayout.LayoutParams();
				lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
				lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				lp.rightMargin = 10;
				int src = R.drawable.point_two;
				if (i == defultId) {
					// 选中状态的
					src = R.drawable.point_one;
				}
				iv.setImageResource(src);
				iv.setTag("ball" + i);// 给个标识
				mSEPointsLayout.addView(iv, lp);
			}
		}

	}

	/**
	 * 设置当前的标识
	 * @param currentId   当前是哪一个滚屏
	 */
	private void setCurrentScrollBall(int currentId) {
		// Walks every dot and gives the selected image only to the one whose tag matches; an error
		// on one child is printed and the loop continues.
		if (mScreentCount <= 1)
			return;

		String curtag = "ball" + currentId;
		for (int i = 0; i < mScreentCount; i++) {
			try {
				ImageView iv = (ImageView) mSEPointsLayout.getChildAt(i);
				String tag = (String) iv.getTag();
				if (curtag.equals(tag)) {
					iv.setImageResource(R.drawable.point_one);
				} else {
					iv.setImageResource(R.drawable.point_two);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Splits the effects into pages of four using ceiling division; 10 effects give (10 + 3) / 4 =
	 * 3 pages of 4, 4 and 2. Each page is a four-column GridView whose columns are a quarter of
	 * the screen width. It returns the page count for the indicator dots.
	 */
	private int initSoundEffectLayouts(List<SoundEffectItem> list) {
		mSoundEffectLayout.removeAllViews();
		int count = list.size();
		int layoutcount = (count + 4 - 1) / 4;
		// Sized by effect count, not page count, so effect indexes from onClick stay in range.
		mSELayouts = new LinearLayout[count];
		List<View> pageViews = new ArrayList<>();
		for (int i = 0; i < layoutcount; i++) {
			final GridView soundGrid = new GridView(this);
			soundGrid.setNumColumns(4);
			int itemWidth = ScreenDisplayHelper.getScreenInfo(this).mWidth / 4;
			soundGrid.setColumnWidth(itemWidth);

			List<SoundEffectItem> items = new ArrayList<>();
			for (int j = 0; j < 4; j++) {
				int index = j + i * 4;
				// 最后一页可能不满
				if (index >= count)
					break;
				items.add(list.get(index));
			}
			final SoundGridViewAdapter adapter = new SoundGridViewAdapter(this,
					items);
			soundGrid.setAdapter(adapter);
			soundGrid.setCacheColorHint(R.color.transparent);
			soundGrid.setSelector(R.drawable.transparent_background);// 设置选中时的背景为透明
			soundGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The effect is not played while the recording is being played back, so it
					// cannot replace the PCM item on the shared player.
					if (mSELayouts == null || getPlayer() == null)
						return;
					// 开始播放音效
					if (mRecordState != RECORD_STATE_PLAYING) {
						SoundEffectItem item = (SoundEffectItem) adapter.getItem(arg2);
						mSEPlayItem = new AssetsPlayItem(
								CreateRecordActivity.this, item.getAudioPath());
						getPlayer().play(mSEPlayItem);
					}
				}
			});

			pageViews.add(soundGrid);
		}
		MyPagerAdapter adapter = new MyPagerAdapter(pageViews);
		mSoundEffectLayout.setAdapter(adapter);
		return layoutcount;
	}

	@Override
	public void onClick(View v) {
		// Cleared on every click so that only a click made while an encoder is alive, which sets
		// it again in the do methods, can be replayed by onThreadExit.
		mContinueCmd = -1;
		PlayerService player = getPlayer();
		if (v == mRecordCtrlIV) {
			mIsEncoded = false;
			switch (mRecordState) {
			case RECORD_STATE_UNINIT:
			case RECORD_STATE_PLAY_STOPPED:
			case RECORD_STATE_RECORD_STOPPED:
				// 开始录音
				onStartRecord();
				break;
			// The recording is stopped only if the PCM item is still the player's current item,
			// then the timer is cancelled before a new recording starts.
			case RECORD_STATE_PLAYING:
				// 停止播放
				if (mPCMPlayItem != null) {
					PlayableItem item = player.getCurrentItem();
					if (mPCMPlayItem.isTheSameItem(item)) {
						player.stop();
					}
					if (mTimer != null)
						mTimer.cancel();
				}
				// 开始录音
				onStartRecord();
				break;
			case RECORD_STATE_RECORDING:
				// On this one model the stop is delayed one second through mDelayHandler; on all
				// others it happens at once.
				if ("GT-S6352".equalsIgnoreCase(Build.MODEL)) {
					mDelayHandler.postDelayed(mDelayRunnable, 1000);
				} else {
					// 停止录音
					stopRecord();
					setRecordState(RECORD_STATE_RECORD_STOPPED);
				}
				break;

			default:
				break;
			}
		} else if (v == mPlayCtrlIV) {
			// 点击播放按钮，只能在录音停止状态下点击
			switch (mRecordState) {
			// Same stop steps as the record button, but the screen moves to PLAY_STOPPED instead
			// of starting a new recording.
			case RECORD_STATE_PLAYING:
				// 停止播放
				if (mPCMPlayItem != null) {
					PlayableItem item = player.getCurrentItem();
					if (mPCMPlayItem.isTheSameItem(item)) {
						player.stop();
					}
					if (mTimer != null)
						mTimer.cancel();
				}
				setRecordState(RECORD_STATE_PLAY_STOPPED);
				break;

			case RECORD_STATE_RECORD_STOPPED:
			case RECORD_STATE_PLAY_STOPPED:
				// 当前完成录音，那就播放这段录音
				onClickPlay(player);
				break;
			default:
				break;
			}
		} else if (v == mPostIV) {
			// 上传作品
			onClickPost();
		} else if (v == mOrderRingtoneIV) {
			// 订彩铃
			onClickOrderRingtone();
		} else if (v == mSetRingIV) {
			// 设为铃音(手机铃声)
			onClickSetRing();
		} else if (v == mShareIV) {
			// 分享按钮
			onClickShare();
		} else if (v == mHelpInfoIv){
			mHelpInfoIv.setImageBitmap(null);
			if(mHelpBitmap != null){
				mHelpBitmap.recycle();
				mHelpBitmap = null ;
			}
			mHelpInfoIv.setVisibility(View.GONE);
			mRecordRoot.setVisibility(View.VISIBLE);
		} else if (mSELayouts != null && player != null) {
			if (mRecordState == RECORD_STATE_PLAYING)
				return;
			for (int i = 0; i < mSELayouts.length; i++) {
				if (v == mSELayouts[i]) {
					IFlytekLog.e("record_log", "音效：" + i + "被点击");
					// 如果播放的音效，则停止上一个，播放这一个
					SoundEffectItem item = mResult.getList().get(i);
					mSEPlayItem = new AssetsPlayItem(this, item.getAudioPath());
					player.play(mSEPlayItem);
					break;
				}
			}
		}
	}

	/**
	 * Plays the raw PCM file as 16-bit mono at 16000 Hz and restarts the timer at 0 so the
	 * progress counts the playback; PlayerEventReceiver cancels it on completion or error.
	 */
	private void onClickPlay(PlayerService player) {
		mPCMPlayItem = new PcmMusicItem();
		mPCMPlayItem.setItemID(PCM_PLAYITEM_ID);
		mPCMPlayItem.setPcmData(getRecordFileName());
		mPCMPlayItem.setBitsPerSample(PCM_PLAYER_BITS_PER_SAMPLE);
		mPCMPlayItem.setChannelCount(1);
		mPCMPlayItem.setSampleRate(16000);
		player.play(mPCMPlayItem);
		setRecordState(RECORD_STATE_PLAYING);
		if (mTimer == null)
			mTimer = new TimerHandler();
		mTimer.start(1000);
	}

	/**
	 * Stops any playback and deletes the old PCM file before recording; the state moves to
	 * RECORDING only when startRecord returns 0, so a failed start leaves the previous state in
	 * place.
	 */
	private void onStartRecord() {
		mIsEncoded = false;
		mDescStr = null;
		if (FolderMgr.getInstance().isExternalStorageAvailabl()) {
			PlayerService player = getPlayer();
			// 录制之前停止播放
			if (player != null)
				player.stop();
			String recordFile = this.getRecordFileName();
			File f = new File(recordFile);
			// 检查文件是否存在，如果存在，则删除
			if (f.exists()) {
				f.delete();
			}
			try {
				int ret = startRecord(f);
				if (ret == 0) {// 录音启动成功
					setRecordState(RECORD_STATE_RECORDING);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, getString(R.string.sd_inexistence_tips),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void onClickPost() {
		// A new dialog, prefilled with mDescStr, is built unless the current one is still showing.
		if(mInputDescDialog == null || !mInputDescDialog.isShowing()) {
			mInputDescDialog = null;
			mInputDescDialog = new RecordInputDescDialog(this, this, mDescStr);
		}
	    mInputDescDialog.show();
	}

	/**
	 * Spaces and newlines are removed, so "a b\nc" becomes "abc". When logged in, the post
	 * permission is checked with command 1 before encoding. Otherwise command 1 with condition -1
	 * is remembered so a successful login replays the post, and the dialog offers either logging
	 * in or posting anonymously.
	 */
	@Override
	public void onClickPost(String desc) {

		if(desc != null) {
			desc = desc.replaceAll("[ \n]", "");
		}
		mDescStr = desc;
		
		int icmd = 1;
		mCmd = -1;
		if(mInputDescDialog != null) {
			mInputDescDialog.dismiss();
			mInputDescDialog = null;
		}
		ConfigInfo config = App.getInstance().getConfig();
		if (config != null && !config.isNotLogin()) {
			BussnessPermission p = config.getBussnessPermission();
			if (p != null) {
				int perm = p.getPostPermission();
				if (checkPermission(config, perm, icmd) < 0)
					return;
			}
			// A logged-in post is never anonymous; mAnonymouslyPost becomes true only through the
			// dialog's continue action.
			mAnonymouslyPost = false;
			// 证明已经登录了
			doPostEncodeAndUpload(desc);
		} else {
			mCmd = icmd;
			mCond = -1;
			final String tempDesc = desc;
			AnonymouslyPostHelper.showDialog(this, getString(R.string.anonymously_post_dialog_title), 
					getString(R.string.anonymously_post_dialog_msg), 
					new AnonymouslyPostHelper.AnonymouslyPostActionListener() {
						
						@Override
						public void onLogin() {
							CreateRecordActivity.this.login();
						}

						@Override
						public void onContinue() {
							mAnonymouslyPost = true;
							CreateRecordActivity.this.doPostEncodeAndUpload(tempDesc);
						}
					});
		}
	}

	/**
	 * Checks login, then whether ordering is allowed for the user's region, then the color-ring
	 * permission with command 2. When not logged in, command 2 is remembered so a successful login
	 * replays this method.
	 */
	private void onClickOrderRingtone() {
		mCmd = -1;
		ConfigInfo config = App.getInstance().getConfig();

		if (config != null && !config.isNotLogin()) {
			if (App.getInstance().getConfig().isRingtoneSetable()) {
				BussnessPermission p = config.getBussnessPermission();
				if (p != null) {
					int setring = p.getSetColorRingPermission();
					if (checkPermission(config, setring, 2) < 0)
						return;
				}
				// 已经登录
				doUploadColorRing();
			} else {
				Toast.makeText(this, "抱歉，您所在的省份用户暂时无法使用此功能",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// 没有登录
			mCmd = 2;
			mCond = -1;
			login();
		}
	}

	/**
	 * Same pattern as ordering with command 3 and the download permission, but without the region
	 * check.
	 */
	private void onClickSetRing() {
		mCmd = -1;
		ConfigInfo config = App.getInstance().getConfig();
		if (config != null && !config.isNotLogin()) {
			BussnessPermission p = config.getBussnessPermission();
			if (p != null) {
				int setring = p.getDownloadRingingPermission();
				if (checkPermission(config, setring, 3) < 0)
					return;
			}
			// 已经登录
			doSetRing();

		} else {
			// 没有登录
			mCmd = 3;
			mCond = -1;
			login();
		}
	}
	
	/**
	 * Unlike the other actions there is no login or permission check here; it only encodes if
	 * needed and uploads to the share URL.
	 */
	private void onClickShare() {
		mCmd = THREAD_TAG_SHARE;
		boolean isencod = isEncode();
		showWaitDlg(-1, true);
		if (!isencod) {
			if (mMP3EncoderThread != null
					&& mMP3EncoderThread.isAlive()) {
				mMP3EncoderThread.cancel();
				mContinueCmd = THREAD_TAG_SHARE;
			} else {
				mMP3EncoderThread = new MyMP3ProcThread();
				mMP3EncoderThread.setListener(this);
				mMP3EncoderThread.start(getRecordFileName(),
						null, null, null,
						getEncodeRecodeFileName(),
						true, 0.5f,
						MP3_ENCODER_CHANNEL,
						MP3_ENCODER_SAMPLE,
						MP3_ENCODER_BITS, THREAD_TAG_SHARE);
			}
		} else {
			String t = ProductClientKey.generateTime();
			String name = "我录制的作品" + System.currentTimeMillis();
			ProtocolUrlBuilder builder = App.getInstance()
					.getUrlBuilder();
			if (builder != null) {
				String url = builder.getUploadRecordUrl(this, t,
						name);
				uploadRing(url, THREAD_TAG_SHARE);
			}
		}
	}

	/**
	 * Encodes first when no valid MP3 exists. If an encoder is already running it is cancelled and
	 * THREAD_TAG_POST is stored, so onThreadExit replays the post from the start; otherwise a new
	 * encode tagged for posting is started. With a valid MP3 it uploads at once.
	 */
	private void doPostEncodeAndUpload(String desc) {
		boolean isencod = isEncode();
		showWaitDlg(-1, true);
		mRecordDesc = desc;
		if (!isencod) {
			if (mMP3EncoderThread != null
					&& mMP3EncoderThread.isAlive()) {
				mMP3EncoderThread.cancel();
				mContinueCmd = THREAD_TAG_POST;
			} else {
				mMP3EncoderThread = new MyMP3ProcThread();
				mMP3EncoderThread.setListener(this);
				// Source is the PCM temp file and target the MP3 temp file; the tag comes back in
				// onThreadExit to pick the upload.
				mMP3EncoderThread.start(getRecordFileName(),
						null, null, null,
						getEncodeRecodeFileName(),
						true, 0.5f,
						MP3_ENCODER_CHANNEL,
						MP3_ENCODER_SAMPLE,
						MP3_ENCODER_BITS, THREAD_TAG_POST);
			}
		} else {
			String t = ProductClientKey.generateTime();
			String name = "我录制的作品" + System.currentTimeMillis();
			ProtocolUrlBuilder builder = App.getInstance()
					.getUrlBuilder();
			if (builder != null) {
				String url = builder.getReleaseRecordUrl(t,
						name, this, desc, mAnonymouslyPost);
				uploadRing(url, THREAD_TAG_POST);
			}
		}
	}

	/**
	 * Rechecks the region flag because onActivityResult can reach this through a replay. With a
	 * valid MP3 it first asks the server for its time; the upload then happens in
	 * onHttpRequestCompleted.
	 */
	private void doUploadColorRing() {
		// 查看是否可设置彩铃
		boolean setable = App.getInstance().getConfig()
				.isRingtoneSetable();
		if (!setable) {
			Toast.makeText(this, "抱歉，您所在的省份用户暂时无法使用此功能",
					Toast.LENGTH_SHORT).show();
		} else {
			boolean isencod = isEncode();
			showWaitDlg(-1, true);
			if (!isencod) {
				if (mMP3EncoderThread != null
						&& mMP3EncoderThread.isAlive()) {
					mMP3EncoderThread.cancel();
					mContinueCmd = THREAD_TAG_ORDER;
				} else {
					mMP3EncoderThread = new MyMP3ProcThread();
					mMP3EncoderThread.setListener(this);
					mMP3EncoderThread.start(getRecordFileName(),
							null, null, null,
							getEncodeRecodeFileName(),
							true, 0.5f,
							MP3_ENCODER_CHANNEL,
							MP3_ENCODER_SAMPLE,
							MP3_ENCODER_BITS, THREAD_TAG_ORDER);
				}
			} else {
				requestSystemTime();
			}
		}
	}

	/**
	 * Same encode-or-upload pattern using the set-ringtone URL.
	 */
	private void doSetRing() {
		boolean isencod = isEncode();
		showWaitDlg(-1, true);
		if (!isencod) {
			if (mMP3EncoderThread != null
					&& mMP3EncoderThread.isAlive()) {
				mMP3EncoderThread.cancel();
				mContinueCmd = THREAD_TAG_SETRING;
			} else {
				mMP3EncoderThread = new MyMP3ProcThread();
				mMP3EncoderThread.setListener(this);
				mMP3EncoderThread.start(getRecordFileName(),
						null, null, null,
						getEncodeRecodeFileName(),
						true, 0.5f,
						MP3_ENCODER_CHANNEL,
						MP3_ENCODER_SAMPLE,
						MP3_ENCODER_BITS, THREAD_TAG_SETRING);
			}
		} else {
			String t = ProductClientKey.generateTime();
			String name = "我录制的作品" + System.currentTimeMillis();
			ProtocolUrlBuilder builder = App.getInstance()
					.getUrlBuilder();
			if (builder != null) {
				String url = builder.getSetRingringByRecordUrl(t,
						this, name);
				uploadRing(url, THREAD_TAG_SETRING);
			}
		}
	}

	/**
	 * @param config
	 * @return  -1表示不通过，0表示通过
	 */
	private int checkPermission(ConfigInfo config,
			int expect, int cmd) {
		// Returns 0 to allow and -1 to block, and blocking always opens registration through
		// notifyNeedRegRingtone with a type of 1, 2 or 3 and the caller's command. A negative or
		// zero requirement allows at once. Otherwise the low bit of expect is set before comparing
		// with the user's real status; when they differ, the BussnessPermission helpers choose the
		// registration type, and a mismatch that matches none of the branches still allows.
		if(expect < 0) {
			IFlytekLog.e("record_log", "权限表错误");
			return 0;// 权限表错误
		}
		if(expect == 0)
			return 0;
		expect |= 1;
		int real = BussnessPermission.buildPermission(
				config.getRingStatus(),
				config.getDiyRingStatus());
		if(expect != real) {
			// 权限不够，可能是两个权限都没有或者只缺了一个
			if(BussnessPermission.checkBothPermission(expect)) {
				// 两种业务都需要开通
				if(BussnessPermission.checkDiyRingPermission(real)) {
					// 彩铃已开通，提示开通铃音业务
					notifyNeedRegRingtone(1, cmd);
					return -1;
				} else if(BussnessPermission.checkRingtonePermission(real)) {
					// 铃音已经开通了，提示开通彩铃业务
					notifyNeedRegRingtone(2, cmd);
					return -1;
				} else {
					// 两种都没有开通，统一提示所有业务
					notifyNeedRegRingtone(3, cmd);
					return -1;
				}

			} else if (BussnessPermission.checkDiyRingPermission(expect) 
					&& !BussnessPermission.checkBothPermission(real)){
				// 提示开通彩铃业务
				notifyNeedRegRingtone(2, cmd);
				return -1;
			} else if (BussnessPermission.checkRingtonePermission(expect) 
					&& !BussnessPermission.checkRingtonePermission(real)) {
				// 提示开通铃音业务
				notifyNeedRegRingtone(1, cmd);
				return -1;
			}	
		}
		return 0;
	}


	/**
	 * Ignores indexes outside the page range and does nothing with a single page.
	 */
	@Override
	public void onScreenChange(int currentScreen) {
		if (currentScreen >= 0 && currentScreen < mScreentCount) {
			// 只有一屏时不需要更新标识
			if (mScreentCount == 1)
				return;
			setCurrentScrollBall(currentScreen);
		}
	}

	/**
	 * Both temporary files come from the same folder helper: index 0 is the raw PCM and index 1
	 * the encoded MP3.
	 */
	private String getRecordFileName() {
		return FolderMgr.getInstance().getRecordTempFile(0);
	}

	private String getEncodeRecodeFileName() {
		return FolderMgr.getInstance().getRecordTempFile(1);
	}

	/**
	 * Remembers the command and registration type only when the registration screen was opened
	 * (return 0), so onActivityResult replays the action after it returns; otherwise any pending
	 * command is dropped.
	 */
	private void notifyNeedRegRingtone(int type, int cmd) {
		int ret = RegisterBussnessJumpHelper.gotoRegisterActivity(this, type);
		if(ret == 0) {
			// 用户开通完成后，需要继续执行后续代码
			mCmd = cmd;
			mCond = type;
		} else {
			mCmd = -1;
			mCond = -1;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only an OK result can replay a command; any other result leaves mCmd and mCond for the
		// next one.
		if (resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			if (mCmd != -1) {
				// Pending values are copied and cleared before the replay so that the replayed
				// click can store new ones.
				int cmd = mCmd;
				int cond = mCond;
				mCmd = -1;
				mCond = -1;
				// 判断需要判断的条件
				ConfigInfo config = App.getInstance().getConfig();
				if (config != null) {
					boolean confirm = false;
					boolean tip = false;
					// Example: a set-ringtone click while logged out stores command 3 and
					// condition -1; after login returns OK and config.isLogin() is true,
					// onClickSetRing runs again and now passes its login check. Only post, order
					// and set-ringtone commands are replayed.
					if(cond == -1) {
						//没有强制性要求必须开通彩铃或铃音，只需要保证用户已经登录
						confirm = config.isLogin();
					} else if (cond == 3) {
						confirm = config.isDiyRingUser() && config.isRingtoneUser();
						tip = config.isNeedOpenOnOfficeWebsite() 
								&& !config.isRingtoneUser();
					} else if(cond == 2) {
						confirm = config.isDiyRingUser();
					} else if(cond == 1) {
						confirm = config.isRingtoneUser();
						tip = config.isNeedOpenOnOfficeWebsite() 
								&& !config.isRingtoneUser();
					} else {
						return;
					}
					if(confirm) {
						switch (cmd) {
						case THREAD_TAG_POST:
							// Replays the post with the stored description instead of reopening
							// the dialog.
							onClickPost(mDescStr);
							break;
						case THREAD_TAG_ORDER:
							onClickOrderRingtone();
							break;
						case THREAD_TAG_SETRING:
							onClickSetRing();
							break;
						}
					} else if(tip){
						// 需要开通但没有开通,显示提示信息
						Toast.makeText(this, config.getOpenRingTypeDesc(), Toast.LENGTH_SHORT).show();
					}
				}
			}

		}
	}

	/**
	 * Stores the action type for dispatching the reply, then posts the MP3 temp file as audio/mp3;
	 * the result arrives through onHttpPostResult or onHttpPostError.
	 */
	private void uploadRing(String url, int type) {
		IFlytekLog.e("somusic", "请求的URL：" + url);
		mUploadType = type;
		mHttpPost = new HttpPostRequestTest();
		mHttpPost.setHttpPostListener(this);
		IFlytekLog.e("upload_log", "录音上传地址"+url);
		mHttpPost.open(url, "audio/mp3");
		mHttpPost.setRequestData(getEncodeRecodeFileName());
		mHttpPost.start();
	}

	/**
	 * UI work is moved to the main thread. For set-ringtone the local ringtone is still set from
	 * the MP3 even though the upload failed.
	 */
	@Override
	public void onHttpPostError(int errorCode) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dismissWaitDlg();
				Toast.makeText(CreateRecordActivity.this,
						getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT)
						.show();
				if (mUploadType == THREAD_TAG_SETRING) {
					// 如果是设为铃音，上传失败时仍然设置手机铃声
					setPhoneRing();
				}
				mUploadType = -1;
			}
		});

	}

	@Override
	public void onHttpPostResult(InputStream is) {
		// The wait dialog is dismissed before parsing; a parse or read failure is reported like a
		// network error through onHttpPostError.
		dismissWaitDlg();
		switch (mUploadType) {
		case THREAD_TAG_POST:
			// 发布
			try {
				BaseResult result = new BaseResultParser().parse(is);
				onPostResult(result);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				onHttpPostError(-1);
			} catch (IOException e) {
				e.printStackTrace();
				onHttpPostError(-1);
			}

			break;
		case THREAD_TAG_ORDER:
			// 订彩铃
			try {
				BaseResult result = new BaseResultParser().parse(is);
				onOrderResult(result);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				onHttpPostError(-1);
			} catch (IOException e) {
				e.printStackTrace();
				onHttpPostError(-1);
			}

			break;
		case THREAD_TAG_SETRING:
			// 设铃音
			try {
				BaseResult result = new BaseResultParser().parse(is);
				onSetRingringResult(result);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				onHttpPostError(-1);
			} catch (IOException e) {
				e.printStackTrace();
				onHttpPostError(-1);
			}

			break;
		// Sharing uses a different parser whose result carries the URL to share.
		case THREAD_TAG_SHARE:
			// 分享
			try {
				BaseResult result = new UploadRecordParser().parse(is);
				onUploadShareResult((UploadRecordResult) result);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				onHttpPostError(-1);
			} catch (IOException e) {
				e.printStackTrace();
				onHttpPostError(-1);
			}

			break;

		default:
			break;
		}

	}

	/**
	 * A failure with one of three known return codes opens registration with the matching type and
	 * THREAD_TAG_ORDER, so the order is replayed after registration; any other result shows the
	 * server's description.
	 */
	private void onOrderResult(final BaseResult result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result.requestSuccess()) {
					Toast.makeText(CreateRecordActivity.this,
							result.getReturnDesc(), Toast.LENGTH_LONG).show();
				} else {
					String rcode = result.getReturnCode();
					if ("7019".equals(rcode)) {
						// 需要跳转彩铃和铃音注册
						notifyNeedRegRingtone(3, THREAD_TAG_ORDER);
					} else if ("7011".equals(rcode)) {
						// 需要开通彩铃
						notifyNeedRegRingtone(2, THREAD_TAG_ORDER);
					} else if ("7010".equals(rcode)) {
						// 未订购铃音
						notifyNeedRegRingtone(1, THREAD_TAG_ORDER);
					} else{
						Toast.makeText(CreateRecordActivity.this,
								result.getReturnDesc(),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});

	}

	/**
	 * Same handling as ordering, but a registration replays the post.
	 */
	private void onPostResult(final BaseResult result) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (result.requestSuccess()) {
					Toast.makeText(CreateRecordActivity.this,
							result.getReturnDesc(), Toast.LENGTH_LONG).show();
				} else {
					// 需要根据错误确认需不需要订购彩铃或铃音
					String rcode = result.getReturnCode();
					if ("7019".equals(rcode)) {
						// 需要跳转彩铃和铃音注册
						notifyNeedRegRingtone(3, THREAD_TAG_POST);
					} else if ("7011".equals(rcode)) {
						// 需要开通彩铃
						notifyNeedRegRingtone(2, THREAD_TAG_POST);
					} else if ("7010".equals(rcode)) {
						// 未订购铃音
						notifyNeedRegRingtone(1, THREAD_TAG_POST);
					} else {
						Toast.makeText(CreateRecordActivity.this,
								result.getReturnDesc(),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});

	}

	/**
	 * Only a successful reply copies the MP3 into the ringtone folder; failures follow the same
	 * registration mapping as ordering.
	 */
	private void onSetRingringResult(final BaseResult response) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (response.requestSuccess()) {
					setPhoneRing();
				} else {
					// 需要根据错误确认需不需要订购彩铃或铃音
					String rcode = response.getReturnCode();
					if ("7019".equals(rcode)) {
						// 需要跳转彩铃和铃音注册
						notifyNeedRegRingtone(3, THREAD_TAG_SETRING);
					} else if ("7011".equals(rcode)) {
						// 需要开通彩铃
						notifyNeedRegRingtone(2, THREAD_TAG_SETRING);
					} else if ("7010".equals(rcode)) {
						// 未订购铃音
						notifyNeedRegRingtone(1, THREAD_TAG_SETRING);
					} else {
						Toast.makeText(CreateRecordActivity.this,
								response.getReturnDesc(),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});

	}
	
	
	/**
	 * Success opens the share list with content type "myrecord" and the URL returned by the
	 * server.
	 */
	private void onUploadShareResult(final UploadRecordResult result) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (result.requestSuccess()) {
					// 结果返回成功
					Intent i = new Intent(CreateRecordActivity.this,
							ShareListActivity.class);
					Bundle b = new Bundle();
					b.putString("share_content_type", 
							"myrecord");
					b.putString("key_share_content", 
							result.getUrl());
					i.putExtras(b);
					startActivity(i);
				} else {
					Toast.makeText(CreateRecordActivity.this,
							result.getReturnDesc(), Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	/**
	 * 设置手机的铃音为之前录制的声音
	 */
	private void setPhoneRing() {
		// Copies the MP3 temp file to a unique name in the ringtone folder and registers it as the
		// ringtone. On a name clash "1" is appended until the name is free, so "...123" becomes
		// "...1231". The copy uses 100 KB chunks; any exception is printed with no message shown.
		FolderMgr.getInstance().ensureRingringDirExist();
		String ringPath = FolderMgr.getInstance()
				.getRingringBaseDir();
		String filePath = getEncodeRecodeFileName();
		File f = new File(filePath);
		if (f.exists()) {
			String fileName = "我录制的作品" + System.currentTimeMillis();
			f = new File(ringPath + fileName + ".mp3");
			while (f.exists()) {
				fileName += "1";
				f = new File(ringPath + fileName + ".mp3");
			}
			// The name without folder or extension is passed as the ringtone's display name.
			String name = fileName;
			fileName = ringPath + fileName + ".mp3";
			try {
				FileInputStream is = new FileInputStream(filePath);
				FileOutputStream os = new FileOutputStream(fileName);
				byte[] buf = new byte[1024 * 100];
				int ret = is.read(buf);
				while (ret > 0) {
					os.write(buf, 0, ret);
					ret = is.read(buf);
				}
				is.close();
				os.close();
				if (RingtoneManagerEnhanced.setRingtone(this, fileName, name))
					Toast.makeText(CreateRecordActivity.this,
							R.string.set_ringring_success,
							Toast.LENGTH_LONG).show();
				else
					Toast.makeText(CreateRecordActivity.this,
							R.string.set_ringring_failed,
							Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(CreateRecordActivity.this, "文件已经被删除",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * The flag is trusted only while the MP3 file still exists; if it was deleted, the flag is
	 * reset and the next action encodes again.
	 */
	private boolean isEncode() {
		if (mIsEncoded) {
			File f = new File(getEncodeRecodeFileName());
			mIsEncoded = f.exists();
			return mIsEncoded;
		}
		return false;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		mCond = -1;
		mCmd = -1;
		mContinueCmd = -1;
		mUploadType = -1;
		if (mHttpPost != null) {
			try {
				mHttpPost.stop();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			mHttpPost = null;
		}
		if (mMP3EncoderThread != null) {
			try {
				mMP3EncoderThread.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mMP3EncoderThread = null;
			}
			
		}
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}

	/**
	 * Passes request code 1 to both login screens and leaves the choice between them to
	 * LoginHelper; the result comes back through onActivityResult.
	 */
	private void login() {
		int id = 1;
		Intent i1 = new Intent(this, ClientLoginActivity.class);
		i1.putExtra("tag_request_code", id);
		Intent i2 = new Intent(this, MOLoginActivity.class);
		i2.putExtra("tag_request_code", id);
		new LoginHelper().login(this, i1, i2, id);
	}

	
	/**
	 * 请求系统时间
	 */
	private void requestSystemTime() {
		// The reply arrives in onHttpRequestCompleted with RequestTypeId.GET_SYSTEM_TIME.
		GetSysTimeRequest r = new GetSysTimeRequest();
		IFlytekHttpRequestInvoker i = new IFlytekHttpRequestInvoker(null);
		mRequestHandler = i.execute(r, this, r.getPostContent(), this);
	}

	/**
	 * Only the time request is handled here; other request types go to the base class. A null
	 * reply just closes the wait dialog. A successful reply supplies the server time for the
	 * color-ring upload URL, and a failed one shows the server's description on the UI thread.
	 */
	@Override
	public void onHttpRequestCompleted(final BaseResult response,
			final int requestTypeId) {
		// 请求系统时间
		if (requestTypeId == RequestTypeId.GET_SYSTEM_TIME) {

			if (response == null) {
				dismissWaitDlg();
				return;
			}
			if (response.requestSuccess()) {
				// 请求系统时间成功
				GetSysTimeResult gst = (GetSysTimeResult) response;
				String t = ProductClientKey.generateTime();
				String time = gst.getSysTime();
				String name = "我录制的作品" + System.currentTimeMillis();

				ProtocolUrlBuilder builder = App.getInstance()
						.getUrlBuilder();
				if (builder != null) {
					String url = builder.getSetColorRingByRecordUrl(t,
							time, this, name);
					uploadRing(url, THREAD_TAG_ORDER);
				}
			} else {
				// 请求系统时间失败
				dismissWaitDlg();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(CreateRecordActivity.this,
								response.getReturnDesc(),
								Toast.LENGTH_SHORT).show();
					}
				});

			}

		} else {
			super.onHttpRequestCompleted(response, requestTypeId);
		}
		
	}

	/**
	 * 格式化进度
	 * 
	 * @param value
	 * @return
	 */
	private String formatProgress(int value) {
		// Example: 5 gives "00:05"; 60 or more is shown as "00:60".
		return value >= 60 ? "00:60" : String.format("00:%02d", value);
	}

	/**
	 * 显示时间定时器回调
	 * 
	 * @param time
	 */
	private void onTimer(int time) {
		// Milliseconds become whole seconds, so 61000 shows "00:60" and the bar stays at its max
		// of 60. The 60-second stop applies only while recording; during playback the count keeps
		// going.
		int t = time / 1000;
		mCurProgressTV.setText(formatProgress(t));
		mRecPlayPrgress.setProgress(t);
		if (t >= 60 && mRecordState == RECORD_STATE_RECORDING) {
			stopRecord();
			setRecordState(RECORD_STATE_RECORD_STOPPED);
		}
	}

	
	/**
	 * Runs after every encoder exit. A cancelled exit replays the click method stored in
	 * mContinueCmd, which checks login and permissions again and starts a fresh encode because the
	 * thread reference and mIsEncoded were cleared. A successful exit marks the MP3 as valid and
	 * starts the upload chosen by the tag, with ordering going through the server time request
	 * first.
	 */
	@Override
	public void onThreadExit(Thread thread, boolean cancel, int err, int tag) {
		if(mIsDestroy){
			return;// 如果此界面已经销毁，则不去执行下面的代码
		}
		mMP3EncoderThread = null;
		int continuecmd = mContinueCmd;
		mContinueCmd = -1;
		if (cancel) {
			// 取消后继续执行转码过程中发起的命令
			mIsEncoded = false;
			switch (continuecmd) {
			case THREAD_TAG_POST:
				// The no-argument post replay reopens the description dialog.
				onClickPost();
				break;
			case THREAD_TAG_ORDER:
				onClickOrderRingtone();
				break;
			case THREAD_TAG_SETRING:
				onClickSetRing();
				break;
			case THREAD_TAG_SHARE:
				onClickShare();
				break;
			}
		} else {
			if (err != 0) {
				mIsEncoded = false;
				Toast.makeText(this, "编码出错", Toast.LENGTH_SHORT).show();
			} else {
				mIsEncoded = true;
				String t = ProductClientKey.generateTime();
				String name;
				ProtocolUrlBuilder builder;
				String url;
				switch (tag) {
				case THREAD_TAG_POST:
					// 上传作品
					name = "我录制的作品" + System.currentTimeMillis();
					builder = App
							.getInstance().getUrlBuilder();
					if (builder != null) {
						url = builder.getReleaseRecordUrl(t,
								name, this, mRecordDesc, mAnonymouslyPost);
						uploadRing(url,
								THREAD_TAG_POST);
					}
					break;
				case THREAD_TAG_ORDER:
					// 先请求系统时间，再上传彩铃
					requestSystemTime();
					break;
				case THREAD_TAG_SETRING:
					// 设置铃音
					name = "我录制的作品" + System.currentTimeMillis();
					builder = App
							.getInstance().getUrlBuilder();
					if (builder != null) {
						url = builder.getSetRingringByRecordUrl(
								t, this, name);
						uploadRing(url,
								THREAD_TAG_SETRING);
					}
					break;
				case THREAD_TAG_SHARE:
					// 分享
					name = "我录制的作品" + System.currentTimeMillis();
					builder = App
							.getInstance().getUrlBuilder();
					if (builder != null) {
						url = builder.getUploadRecordUrl(this, t, name);
						uploadRing(url, THREAD_TAG_SHARE);
					}
					break;
				}

			}
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	/**
	 * Keeps the indicator dots in step with the swiped effect page.
	 */
	@Override
	public void onPageSelected(int arg0) {
		if (arg0 >= 0 && arg0 < mScreentCount) {
			// 只有一屏时不需要更新标识
			if (mScreentCount == 1)
				return;
			setCurrentScrollBall(arg0);
		}
	}
	
	

	/** 计时器 */
	public class TimerHandler {
		/**
		 * Elapsed milliseconds, increased by one interval on each tick on the UI thread and passed
		 * to onTimer.
		 */
		private int mTime = 0;
		private Timer mMyTimer;
		private TimerTask mTask;
		private int mTimeInterval = 1000;// 间隔的时间
		private boolean mIsRunning = false;

		/**
		 * 启动
		 * 
		 * @param interval
		 */
		 public void start(int interval) {
			 // Any previous schedule is cancelled and the count reset, and onTimer(0) shows 00:00
			 // at once instead of waiting for the first tick.
			 cancel();
			 mIsRunning = true;
			 mTimeInterval = interval;
			 mTime = 0;
			 mMyTimer = new Timer();
			 mTask = new TimerTask() {
			
			 @Override
			 public void run() {
			 runOnUiThread(new Runnable() {
			
			 @Override
			 public void run() {
			 mTime += mTimeInterval;
			 onTimer(mTime);
			 }
			 });
			 }
			 };
			 // The first tick runs after one interval and adds one interval, so at n seconds the
			 // count reads n*1000.
			 mMyTimer.schedule(mTask, mTimeInterval, mTimeInterval);
			 onTimer(0);
		}

		/**
		 * 恢复暂停的计时
		 */
		public void resume() {
			// Acts only when not running and keeps the current count, but schedules the first tick
			// with no delay, so a count paused at 3000 shows 4000 almost at once after resuming.
			if (!mIsRunning) {
				mMyTimer = new Timer();
				mTask = new TimerTask() {

					@Override
					public void run() {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mTime += mTimeInterval;
								onTimer(mTime);
							}
						});
					}
				};
				mMyTimer.schedule(mTask, 0, mTimeInterval);
			}
		}

		/**
		 * 取消
		 */
		public void cancel() {
			// Guarded by mTask, so a repeated call does nothing more; mTime is kept so resume can
			// continue from it.
			if (mTask != null) {
				mTask.cancel();
				mTask = null;
				mMyTimer.cancel();
				mMyTimer = null;
			}
			mIsRunning = false;
		}
	}


	/**
	 * 电话监听
	 */
	private class PlayPhoneCallListener extends PhoneStateListener {
		/**
		 * A ringing or answered call stops an active recording and blocks new ones; returning to
		 * idle allows recording again.
		 */
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				mIsCalling = true;
				if (mRecordState == RECORD_STATE_RECORDING) {
					stopRecord();
					setRecordState(RECORD_STATE_RECORD_STOPPED);
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				mIsCalling = true;
				if (mRecordState == RECORD_STATE_RECORDING) {
					stopRecord();
					setRecordState(RECORD_STATE_RECORD_STOPPED);
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				mIsCalling = false;
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	/**
	 * 播放事件接收者
	 */
	public class PlayerEventReceiver extends BroadcastReceiver {
		/**
		 * Reacts only when the player's current item is this screen's PCM item, so sound effects
		 * and other playback never change the record state. Completion and error return the screen
		 * to PLAY_STOPPED, drop the item and stop the timer; play-state changes resume or cancel
		 * the timer to follow a pause.
		 */
		@Override
		public void onReceive(Context c, Intent intent) {
			String action = intent.getAction();
			PlayerService player = getPlayer();

			if (player != null && action != null) {
				PlayableItem playItem = player.getCurrentItem();
				if (playItem != null) {
					// 当前有正在播放的文件,根据播放器的状态,更新播放按钮
					if ("com.iflytek.ringdiy.playbackcomplete"
							.equalsIgnoreCase(action)) {
						// 说明播放完毕
						if (playItem.isTheSameItem(mPCMPlayItem)) {
							setRecordState(RECORD_STATE_PLAY_STOPPED);
							mPCMPlayItem = null;
							mTimer.cancel();
						}
					} else if ("com.iflytek.ringdiy.playbackerror"
							.equalsIgnoreCase(action)) {
						// 出错
						if (playItem.isTheSameItem(mPCMPlayItem)) {
							setRecordState(RECORD_STATE_PLAY_STOPPED);
							mPCMPlayItem = null;
							mTimer.cancel();
							Toast.makeText(CreateRecordActivity.this, "播放出错",
									Toast.LENGTH_SHORT).show();
						}
					} else if ("com.iflytek.ringdiy.playstatechanged"
							.equalsIgnoreCase(action)) {
						// 播放状态变化
						if (playItem.isTheSameItem(mPCMPlayItem)) {
							// 这首曲子当前播放
							PlayState state = player.getPlayState();
							switch (state) {
							case PLAYING:
								// 正在播放,恢复计时
								if (mTimer != null)
									mTimer.resume();
								break;
							case PAUSED:
								if (mTimer != null)
									mTimer.cancel();// 取消计时
								break;
							}
						}
					}
				}
			}
		}
	}
}
