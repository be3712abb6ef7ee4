/*
 * Records up to 60 seconds of microphone PCM into a file, lets the user pick and download a
 * background track, and mixes the two on a MyMP3ProcThread worker. The mix result is either played
 * back, encoded and uploaded, or saved into the ring folder and set as the phone ringtone. The
 * flags mMixToPlay, mNeedEncode and mSetRing are set before each mix and decide, in mHandler's
 * MSG_MIX_COMPLETE branch, which of those paths follows. The upload path is: save dialog, business
 * object, onStartUpload, mix, server time request, then the HTTP post and handlePostResult.
 * Recorder, downloader, mixer and player callbacks reach the UI through mHandler, runOnUiThread or
 * a broadcast receiver. Dialogs created while paused are shown again in onResume.
 */
package com.iflytek.voiceshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.BgmShowAdapter;
import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.control.dialog.DownloadProgressDialog;
import com.iflytek.control.dialog.ListDialog;
import com.iflytek.control.dialog.SaveDialog;
import com.iflytek.control.dialog.TipDialog;
import com.iflytek.http.HttpPostRequestTest;
import com.iflytek.http.WebMusicDownload;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolUrlBuilder;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.gettime.GetSysTimeRequest;
import com.iflytek.http.protocol.gettime.GetSysTimeResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.postrecord.RecordPostResultParser;
import com.iflytek.http.protocol.querybgmusiclist.QueryBGMusicListRequest;
import com.iflytek.http.protocol.querybgmusiclist.QueryBGMusicListResult;
import com.iflytek.http.protocol.querydefaultring.QueryDefRingRequest;
import com.iflytek.http.protocol.querydefaultring.QueryDefRingResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.player.item.PcmMusicItem;
import com.iflytek.recoder.PCMRecoder;
import com.iflytek.utility.ConnectionMgr;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.MyMP3ProcThread;
import com.iflytek.utility.RingtoneManagerEnhanced;
import com.iflytek.voiceshow.bussness.BussnessFactory;
import com.iflytek.voiceshow.bussness.DiyRingtoneBussness;
import com.iflytek.voiceshow.helper.ClientVersion;
import com.iflytek.voiceshow.helper.FolderMgr;
import com.iflytek.voiceshow.helper.LoginStatusNotifier;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The activity is itself the listener for every collaborator (recorder, dialogs, downloader,
 * mixer, HTTP layers), so each callback below works directly on the shared fields.
 */
public class RingRecordActivity extends RingBaseActivity implements View.OnClickListener,
		SaveDialog.onSaveRingDlgListener, PCMRecoder.OnPCMRecorderEventListener,
		LoginStatusNotifier.LoginStatusChangedListener, HttpRequestListener,
		HttpPostRequestTest.HttpPostListener, ListDialog.OnListDialogClickListener,
		WebMusicDownload.DownloadInfoListener, DownloadProgressDialog.OnDownProgressDialogListener,
		BgmShowAdapter.onBgmShowItemClick, MyMP3ProcThread.OnThreadExitListener,
		DiyRingtoneBussness.OnDiyRingtoneBussnessListener {

	/**
	 * Reused only while showing; showSaveDlg builds a fresh one otherwise.
	 */
	private SaveDialog mSaveDlg = null;
	/**
	 * Recording length in seconds; also the progress bar maximum and the countdown start value.
	 */
	private final int MAXTIME = 60;
	/**
	 * Ticks left before the background music hint is hidden. The timer fires at 0 s, 1 s and 2 s,
	 * so 3 goes to 0 and the hint disappears about two seconds after creation.
	 */
	private int mShowToastTime = 3;
	/**
	 * What codes mHandler accepts; background callbacks post these so the matching UI work runs on
	 * the thread that created mHandler.
	 */
	private static final int MSG_MIX_COMPLETE = 1;
	private static final int MSG_MIX_ERROR = 2;
	private static final int MSG_POST_COMPLETE = 3;
	private static final int MSG_POST_ERROR = 4;
	private static final int MSG_POST_TIMEOOUT = 5;
	private static final int MSG_SDCARD_STORAGE_OVER = 6;
	private static final int MSG_DOWNLOAD_ERROR = 7;
	private static final int MSG_DOWNLOAD_COMPLETED = 8;
	private static final int MSG_PROGRESS_UPDATE = 9;
	private static final int MSG_SET_PROGRESS_MAX = 10;
	private static final int MSG_BMGFILE_DELETED = 11;
	private PCMRecoder mRecoder = null;
	private static final String TAG = "RingRecordActivity";

	/**
	 * -1 when no mix is pending, 1 after a fresh start, 0 when a running mix was cancelled and
	 * must be restarted from onThreadExit.
	 */
	private int mCommand = -1;
	/**
	 * Handle of the default-ring query; cancelled in onDestroy.
	 */
	private BaseRequestHandler mDefRingReqHandler = null;

	private ImageButton mRecordCtrlBtn;
	private ImageButton mBgmBtn;
	private ImageButton mPlayCtrlBtn;
	private ImageButton mSaveBtn;
	private ProgressBar mProgressBar;
	private TextView mRecordTime;
	/**
	 * Seconds left in the current recording; stopRecord forces it to 0 so a queued countdown tick
	 * does nothing.
	 */
	private int mTime;
	/**
	 * Set only by onRecordEnd; play() and saveRecord() refuse to act until it is true.
	 */
	private boolean mRecordComplete = false;
	private Timer mTimer = null;
	private TimerTask mTimeTask = null;
	private boolean mRecording = false;
	private TextView mCurBgmTv;
	private LinearLayout mCurBgmLayout;

	private BgmShowAdapter mBgmAdapter = null;
	private CustomProgressDialog mBufDialog;
	private PlayerRecordEventReceiver mPlayerEventListener;
	/**
	 * Tracks which kind of item the shared player is handling: the recording or mix preview versus
	 * a background track preview. The broadcast receiver uses these to decide which controls or
	 * list rows to reset.
	 */
	private PlayableItem mPcmPlayItem;
	private PlayableItem mBGMusicPlayItem;
	private FileOutputStream mRecordFile = null;
	private static final int PCM_PLAYER_BITS_PER_SAMPLE = 16;
	private ListDialog mBgmDlg = null;
	/**
	 * Cached server list of background tracks; null means the first page has not been fetched yet,
	 * and get-more pages are appended to it.
	 */
	private QueryBGMusicListResult mBGMusicResult = null;
	/**
	 * Display copy of the cached list, rebuilt and reordered by handleBgmListToShow each time the
	 * dialog is refreshed.
	 */
	private List<QueryBGMusicListResult.BgMusicItem> mShowBgmList = null;
	/**
	 * Chosen background track, or null for none; persisted through saveBGMusic and reloaded in
	 * onCreate.
	 */
	private QueryBGMusicListResult.BgMusicItem mCurBGMusic = null;
	/**
	 * Preference keys under which the chosen track's name and URL are stored.
	 */
	private static final String RECORD_BGM_NAME = "record_bgm_name";
	private static final String RECORD_BGM_URL = "record_bgm_url";
	/**
	 * Streaming item for the track being previewed; the receiver compares it with the player's
	 * current item before showing the buffering dialog.
	 */
	private NetUrlItem mCurBGMusicItem = null;
	/**
	 * Work files for the mixer: the decoded background track, the mixed PCM and the encoded MP3
	 * that gets uploaded. All three are cleared by deleteTempFile.
	 */
	private String mTempBgm = FolderMgr.getInstance().getTempFileDir()
			+ "bgm_temp.pcm";
	private String mTempWorkPcm = FolderMgr.getInstance().getTempFileDir()
			+ "mixAudio_temp.pcm";
	private String mTempWorkMp3 = FolderMgr.getInstance().getTempFileDir()
			+ "mixAudio_temp.mp3";
	private MyMP3ProcThread mMixThread = null;
	/**
	 * True between onResume and onPause; dialogs and error toasts are shown only while it is true.
	 */
	private boolean mActive = true;

	/**
	 * False means the matching dialog was created while the activity was paused and never shown;
	 * onResume shows it then.
	 */
	private boolean mHasShowTipDlg = false;
	private boolean mHasShowDownloadDlg = false;
	private boolean mHasShowBgmDlg = false;

	/**
	 * On a 720-pixel-wide screen the progress bar gets these fixed pixel sizes instead of the
	 * dimension resources.
	 */
	private static final int SH_SCREEN_WIDTH = 720;
	private static final int SH_RECORD_PROGRESS_WIDTH = 640;
	private static final int SH_RECORD_PROGRESS_HEIGHT = 32;
	/**
	 * Encoder settings passed to the mix thread: 16-bit, 8000 Hz, one channel.
	 */
	private static final int MP3_ENCODER_BITS = 16;
	private static final int MP3_ENCODER_SAMPLE = 8000;
	private static final int MP3_ENCODER_CHANNEL = 1;
	private String mTipMsg = null;
	/**
	 * Item of the running background track download; null when no download is active or it has
	 * ended.
	 */
	private WebMusicItem mItem = null;
	private WebMusicDownload mWebDownload = null;
	private Thread mDownloadThread = null;

	private TipDialog mTipDlg = null;
	private CustomAskDialog mDownloadAskDlg = null;
	/**
	 * Position in mShowBgmList of the track being downloaded, read back when the download
	 * completes to make it the selection.
	 */
	private int mDownPos = -1;
	/**
	 * When true, a finished mix is played instead of being uploaded.
	 */
	private boolean mMixToPlay = false;
	/**
	 * Whether the upload should also set the work as the default ring; chosen by onConfirm versus
	 * onSave and passed into the save URL.
	 */
	private boolean mIsSetDefault = false;
	/**
	 * Save requested but blocked by login or registration; onResume reopens the save dialog once
	 * the check in mCheckType passes.
	 */
	private boolean mSaveWork = false;
	/**
	 * One of the *_USER_CHECK constants, or -1 when only login is required.
	 */
	private int mCheckType = -1;

	private DownloadProgressDialog mDownProgressDlg;
	/**
	 * Parsed response of the recording upload, read by handlePostResult.
	 */
	private BaseResult mResult;
	private HttpPostRequestTest mHttpPost;

	/**
	 * Dialog id and dialog remembered by onGetMoreClick for the delayed get-more handler.
	 */
	private String mDlgId = null;
	private ListDialog mCurDlg = null;
	/**
	 * Tells the mix thread whether to produce the MP3 as well as the PCM; previews set it false,
	 * saving and ring setting set it true.
	 */
	private boolean mNeedEncode;
	/**
	 * Row whose track is being previewed, or -1; used to refresh the adapter row's play state.
	 */
	private int mPlayingBgmPos;
	/**
	 * When true the next mix writes its MP3 into the ring folder and ends in setPhoneRing.
	 */
	private boolean mSetRing = false;
	
	/**
	 * Name of the current ring, filled from a QUERY_DEFAULT_RING result.
	 */
	private String mCurRingText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ring_record);
		
		// The frame group two levels up hosts this tab and owns the player, login and registration
		// screens.
		mParent = (RingFrameActivityGroup) getParent().getParent();
		
		mShowBgmList = new ArrayList<QueryBGMusicListResult.BgMusicItem>();
		mRecordCtrlBtn = (ImageButton) findViewById(R.id.record_start_btn);
		mBgmBtn = (ImageButton) findViewById(R.id.record_addbgm_btn);
		mPlayCtrlBtn = (ImageButton) findViewById(R.id.record_play_btn);
		// Play and save stay disabled until a recording has been made.
		mPlayCtrlBtn.setEnabled(false);
		mSaveBtn = (ImageButton) findViewById(R.id.record_save_btn);
		mSaveBtn.setEnabled(false);
		mCurBgmTv = (TextView) findViewById(R.id.record_curbgm);
		mCurBgmLayout = (LinearLayout) findViewById(R.id.record_curbgm_layout);
		mRecordTime = (TextView) findViewById(R.id.record_time);
		mRecordTime.setText(MAXTIME + getString(R.string.second));
		float mtextsize = getResources().getDimensionPixelSize(
				R.dimen.recordtimetextsize);
		mRecordTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mtextsize);
		// On first start an empty selection is saved, so loadBGMusic below returns null and no
		// track is preselected.
		if (App.getInstance().getConfig().isFirstStart()) {
			saveBGMusic(null);
		}

		mCurBGMusic = loadBGMusic();
		mCurBgmTv.setText(formatCurBGMusic());
		mRecordCtrlBtn.setOnClickListener(this);

		mPlayCtrlBtn.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
		mBgmBtn.setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.record_progress);
		mProgressBar.setMax(MAXTIME);
		mProgressBar.setProgress(MAXTIME);
		mTime = MAXTIME;

		// The progress bar is sized per screen width: 720 uses the fixed SH_ sizes, any other
		// width the dimension resources.
		ViewGroup.LayoutParams lp = mProgressBar.getLayoutParams();

		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		switch (width) {
		case SH_SCREEN_WIDTH:
			lp.height = SH_RECORD_PROGRESS_HEIGHT;
			lp.width = SH_RECORD_PROGRESS_WIDTH;
			break;
		default:
			lp.height = getResources().getDimensionPixelSize(
					R.dimen.recordprogressheight);
			lp.width = getResources().getDimensionPixelSize(
					R.dimen.recordprogresswidht);
			break;
		}

		// Removed again in onDestroy, as is the receiver registered next.
		LoginStatusNotifier.getInstance().addListener(this);
		registerBroadcast();

		// Hides the current background music hint after a few seconds
		Timer timer = new Timer();
		// Final copy so the anonymous task can cancel its own timer.
		final Timer t = timer;
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// Decrements once per second and, on reaching 0, cancels the timer and
						// hides both hint views; later ticks do nothing because the count stays 0.
						if (mShowToastTime > 0) {
							mShowToastTime--;
							if (0 == mShowToastTime && t != null) {
								t.cancel();
								mCurBgmTv.setVisibility(View.GONE);
								mCurBgmLayout.setVisibility(View.GONE);
							}
						}

					}
				});
			}
		};
		timer.schedule(task, 0, 1000);

		// Clears leftover work files so a later preview cannot pick up stale mix output.
		deleteTempFile();
	}

	@Override
	protected void onResume() {
		
		// The shared title bar belongs to the parent group, so it is reset each time this tab
		// becomes visible.
		RingFrameActivityGroup parent = (RingFrameActivityGroup)getParent().getParent();
		String title = getString(R.string.ringrecord);
		parent.setPageTitle(title);
		parent.hideRefresh();
		parent.showUserCenter();
		mActive = true;

		// Shows a tip dialog that was created while the activity was paused.
		if (mTipDlg != null && !mHasShowTipDlg) {
			showTipDlg();
		}
		// A download that finished while paused (progress 100) is applied like
		// MSG_DOWNLOAD_COMPLETED: the track at mDownPos becomes the selection and the success tip
		// is shown. Otherwise the progress dialog is rebuilt and given the current byte counts.
		if (mDownProgressDlg != null && !mHasShowDownloadDlg && mItem != null) {
			if (100 == mItem.getDownloadProgress()) {
				mTipMsg = getString(R.string.downloadsucceed);
				mCurBGMusic = mShowBgmList.get(mDownPos);
				saveBGMusic(mCurBGMusic);
				mDownProgressDlg.dismiss();
				mCurBgmTv.setText(formatCurBGMusic());
				showTipDlg();
				mItem = null;
			} else {
				showDownloadProgressDlg();
				mDownProgressDlg.onProgressChanged(
						mItem.getCurrentDownloadingSize(),
						mItem.getFileLength());
			}

		}

		if (mBgmDlg != null && !mHasShowBgmDlg) {
			showBGMusicListDialog();
		}

		// Resumes a pending save after returning from login or registration. For example, with
		// DIY_USER_CHECK and a user who is still not a DIY user, mSaveWork stays true and the
		// check repeats on the next resume. With mCheckType -1 the default branch opens the dialog
		// as soon as the user is logged in.
		if (isLogin() && mSaveWork) {
			boolean isDiyUser = App.getInstance().getConfig().isDiyRingUser();
			boolean isRingUser = App.getInstance().getConfig()
					.isRingtoneUser();
			switch (mCheckType) {
			case RINGTONE_USER_CHECK:
				if (isRingUser) {
					mSaveWork = false;
					showSaveDlg();
				}
				break;
			case DIY_USER_CHECK:
				if (isDiyUser) {
					mSaveWork = false;
					showSaveDlg();
				}
				break;
			case RING_AND_DIY_USER_CHECK:
				if (isDiyUser && isRingUser) {
					mSaveWork = false;
					showSaveDlg();
				}
				break;
			default:
				mSaveWork = false;
				showSaveDlg();
				break;
			}

		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// A recording in progress is stopped so the file is closed and the controls are re-enabled
		// exactly as if the user had stopped it.
		if (mRecording) {
			stopRecord();
			mPlayCtrlBtn.setEnabled(true);
			setBtnControl(true);
		}
		dismissWaitDlg();
		// Cancels any running mix; the cancelled exit does not restart because stopMixer sets
		// mCommand to -1.
		stopMixer();
		mActive = false;
		// Persists the current selection so the next onCreate reloads it.
		saveBGMusic(mCurBGMusic);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		saveBGMusic(mCurBGMusic);
		LoginStatusNotifier.getInstance().removeListener(this);
		unRegisterBroadcast();

		// Cancels a default-ring query still in flight so its callback does not reach a destroyed
		// activity.
		if (mDefRingReqHandler != null) {
			mDefRingReqHandler.cancel();
			mDefRingReqHandler = null;
		}
		deleteTempFile();
		super.onDestroy();
	}

	private void registerBroadcast() {
		// Guarded by the null check so a second call does not register the same receiver twice;
		// all actions are player events handled by PlayerRecordEventReceiver.
		if (null == mPlayerEventListener) {
			mPlayerEventListener = new PlayerRecordEventReceiver();
			final IntentFilter filter = new IntentFilter();
			filter.addAction("com.iflytek.ringdiy.requesturl.start");
			filter.addAction("com.iflytek.ringdiy.requesturl.end");
			filter.addAction("com.iflytek.ringdiy.playstatechanged");
			filter.addAction("com.iflytek.ringdiy.playbackcomplete");
			filter.addAction("com.iflytek.ringdiy.playbackprepare");
			filter.addAction("com.iflytek.ringdiy.playbackerror");
			filter.addAction("com.iflytek.ringdiy.volchenged");
			filter.addAction("com.iflytek.ringdiy.buffering");
			this.registerReceiver(mPlayerEventListener, filter);
		}
	}

	private void unRegisterBroadcast() {
		if (null != mPlayerEventListener) {
			this.unregisterReceiver(mPlayerEventListener);
			mPlayerEventListener = null;
		}
	}

	/**
	 * Toggles playback of the recording. If a preview is already playing, it is stopped. Otherwise
	 * the raw recording is played when no background track is chosen, or a mix is started whose
	 * completion plays the mixed PCM.
	 */
	private void play() {

		File file = new File(FolderMgr.getInstance().getRecordFilePath());
		if (mRecordComplete && file.exists()) {

			// Clearing the background preview marker first means the stop test below is decided by
			// mPcmPlayItem alone.
			mBGMusicPlayItem = null;
			PlayerService player = getPlayer();
			if (player != null && player.getMediaPlayState()
					&& (mPcmPlayItem != null || mBGMusicPlayItem != null)) {
				player.stop();
			} else {
				if (null == mCurBGMusic) {
					player.stop();
					playRecord();
				} else if (null != mCurBGMusic) {
					player.stop();
					// Play stays disabled while the mix runs; the mix complete, error and
					// stopMixer paths enable it again.
					mPlayCtrlBtn.setEnabled(false);
					playMixAudio();
				}
			}

		} else {
			Toast.makeText(this, getString(R.string.recordtips),
					Toast.LENGTH_SHORT).show();
		}

	}

	private void startRecord() {
		// Nothing happens without external storage; checkSd shows the toast itself.
		if (checkSd()) {
			getPlayer().stop();
			mPlayCtrlBtn.setEnabled(false);
			setBtnControl(false);

			String filePath = FolderMgr.getInstance().getRecordFilePath();
			File f = new File(filePath);
			// Deleting the previous file means each recording starts from an empty file.
			if (f.exists()) {
				f.delete();
			}

			try {
				// If the file cannot be opened, the method returns before the recorder starts, so
				// no data is lost into a null stream.
				mRecordFile = new FileOutputStream(f);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				Toast.makeText(this, getString(R.string.filetips),
						Toast.LENGTH_SHORT).show();
				return;
			}

			mRecordComplete = false;
			mTime = MAXTIME;
			mRecordTime.setText(mTime + getString(R.string.second));
			mProgressBar.setProgress(mTime);
			mRecoder = new PCMRecoder();
			mRecoder.setOnRecodeEventListener(this);
			mRecoder.startRecord();
			IFlytekLog.e("liangma", "开始录音");
			mRecording = true;
			// Countdown driven by a 1-second timer whose first tick runs immediately. Starting at
			// 60, the 60th tick at about 59 s reaches 0, stops the recording and resets the label
			// and bar to the full 60.
			mTimeTask = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mTime > 0) {
								mTime--;
								IFlytekLog.e("liangma", "录音剩余时长" + mTime);
								mRecordTime.setText(mTime
										+ getString(R.string.second));
								mProgressBar.setProgress(mTime);
								// The mTimer check skips the stop when the timer was already
								// cancelled by a manual stop.
								if (mTime == 0 && mTimer != null) {
									mPlayCtrlBtn.setEnabled(true);
									setBtnControl(true);
									stopRecord();
									mRecordTime.setText(MAXTIME
											+ getString(R.string.second));
									mProgressBar.setProgress(MAXTIME);
								}
							}
						}
					});
				}
			};
			mTimer = new Timer();
			mTimer.schedule(mTimeTask, 0, 1000);

		}

	}

    /**
     * The reply is handled in onHttpRequestSucc under QUERY_DEFAULT_RING, which stores the ring
     * name in mCurRingText.
     */
    private void requestCurrentRing() {
        QueryDefRingRequest request = new QueryDefRingRequest();
        mDefRingReqHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), this);
    }
	private void stopRecord() {
		// Zeroing mTime makes any countdown tick already queued on the UI thread a no-op. The
		// recorder then reports onRecordEnd, which marks the recording complete.
		mTime = 0;
		if (null != mRecoder) {
			mRecoder.stopRecord();
		}
		closeRecordFile();
		cancelTimer();

	}

	/**
	 * Covers only save and background music; the record and play buttons are toggled separately by
	 * their callers.
	 */
	private void setBtnControl(boolean enable) {
		mSaveBtn.setEnabled(enable);
		mBgmBtn.setEnabled(enable);
	}

	private void cancelTimer() {
		if (null != mTimeTask) {
			mTimeTask.cancel();
			mTimeTask = null;
		}

		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Without login, the save is remembered in mSaveWork and the login screen opens; onResume
	 * shows the save dialog afterwards. With login, the recording must be complete first.
	 */
	private void saveRecord() {

		ConfigInfo config = App.getInstance().getConfig();
		if (config != null && config.isLogin()) {
			if (!mRecordComplete) {
				Toast.makeText(RingRecordActivity.this,
						getString(R.string.recordtips), Toast.LENGTH_SHORT)
						.show();
			} else {
				showSaveDlg();
			}
		} else {
			mSaveWork = true;
			login();
		}

	}

	private void showSaveDlg() {
		// A new dialog is built only when none is showing, so repeated taps do not stack dialogs;
		// each one is prefilled with a time-stamped name.
		if (mSaveDlg == null || (mSaveDlg != null && !mSaveDlg.isShowing())) {
			mSaveDlg = new SaveDialog(getParent().getParent(),
					defaultRingNameBulider());
			mSaveDlg.setListener(RingRecordActivity.this);
			mSaveDlg.show();
		}
	}

	private void playRecord() {
		if (checkRecordFile()) {
			playPcm(FolderMgr.getInstance().getRecordFilePath());
		}
	}

	/**
	 * Plays a mono 16-bit PCM file at 16000 Hz, used for both the raw recording and the mixed PCM.
	 * Record, save and background music buttons stay disabled until the receiver sees playback
	 * complete or fail.
	 */
	private void playPcm(String path) {

		mRecordCtrlBtn.setEnabled(false);
		setBtnControl(false);

		PcmMusicItem item = new PcmMusicItem();
		mPcmPlayItem = item;
		item.setPcmData(path);
		item.setBitsPerSample(16);
		item.setChannelCount(1);
		item.setSampleRate(16000);
		getPlayer().play(item);
	}

	private void onChangeBGMusic() {
		// The first tap fetches page one with a wait dialog; -100 leaves the request's own type id
		// and 0 is the start offset. Later taps reuse the cached list.
		if (mBGMusicResult == null) {
			requestBGMusicList(true, -100,
					0);
		} else {
			showBGMusicListDialog();
		}
	}

	private String formatCurBGMusic() {
		return mCurBGMusic == null ? getString(R.string.cur_bgmusic_format)
				+ getString(R.string.ring_donot_have_ring) : getString(R.string.cur_bgmusic_format)
				+ " " + mCurBGMusic.mName + " ";
	}

	/**
	 * Puts the selected track first, then the downloaded tracks. The downloaded block starts at
	 * index 1 when the selected track is on disk, so that it keeps the top slot.
	 */
	private void handleBgmListToShow() {
		moveSelectToTop();
		if (mCurBGMusic != null && checkBgmFile()) {
			moveDownloadToTop(1);
		} else {
			moveDownloadToTop(0);
		}
	}

	/**
	 * Moves every downloaded item at or after start to index start. For example, [A, B*, C*] with
	 * start 0 becomes [B, A, C] and then [C, B, A], so downloaded items end up in reverse of their
	 * original order.
	 */
	private void moveDownloadToTop(int start) {
		for (int j = start; j < mShowBgmList.size(); j++) {
			QueryBGMusicListResult.BgMusicItem item = mShowBgmList.get(j);
			if (mShowBgmList.get(j).getDownload()) {
				mShowBgmList.remove(j);
				mShowBgmList.add(start, item);
			}
		}
	}

	/**
	 * Refreshes each item's downloaded flag from a non-empty file named after the track, and marks
	 * the item matching the saved selection. The saved selection is replaced by the list's own
	 * instance so later identity checks match.
	 */
	private void moveSelectToTop() {
		int index = -1;
		for (int i = 0; i < mShowBgmList.size(); i++) {
			String fileName = mShowBgmList.get(i).mName + ".mp3";
			String bgmPath = FolderMgr.getInstance().getBgmDir() + fileName;
			File f = new File(bgmPath);
			if (f.exists() && f.length() > 0) {
				mShowBgmList.get(i).setDownloaded(true);
			} else {
				mShowBgmList.get(i).setDownloaded(false);
			}
			QueryBGMusicListResult.BgMusicItem item = mShowBgmList.get(i);
			if (item.isTheSame(mCurBGMusic)) {
				mCurBGMusic = item;
				item.setSelected(true);
				index = i;
			} else {
				item.setSelected(false);
			}
		}

		// Index 0 already sits at the top, so only a later match needs moving.
		if (index > 0) {
			mShowBgmList.remove(index);
			mShowBgmList.add(0, mCurBGMusic);
			mShowBgmList.get(0).setSelected(true);
		} else if (mCurBGMusic != null && index == -1) {
			String fileName = mCurBGMusic.mName + getString(R.string.mp3sufix);
			String bgmPath = FolderMgr.getInstance().getBgmDir() + fileName;
			File f = new File(bgmPath);
			if (f.exists() && f.length() > 0) {
				mCurBGMusic.setDownloaded(true);
			} else {
				mCurBGMusic.setDownloaded(false);
			}
			mCurBGMusic.setSelected(true);
			mShowBgmList.remove(mShowBgmList.size() - 1);
			mShowBgmList.add(0, mCurBGMusic);
			mShowBgmList.get(0).setSelected(true);
		}
	}

	private void requestBGMusicList(boolean show, int id, int start) {
		QueryBGMusicListRequest request = new QueryBGMusicListRequest();
		request.setStart(start);
		// -100 means keep the request's default type id; any higher id, such as the -4 used by
		// get-more, is set so the reply is routed to the matching onHttpRequestSucc branch.
		if (id > -100) {
			request.setRequestTypeId(id);
		}
		// Stored in the base class field so the list dialog's dismiss listener and the get-more
		// timeout can cancel it.
		mRequestHandler = HttpRequestInvoker.execute(request, this,
				request.getPostContent(), this);
		if (show) {
			showWaitDlg();
		}
	}

	private PlayerService getPlayer() {
	    RingFrameActivityGroup ringFrameAc = (RingFrameActivityGroup) getParent().getParent();
	    return ringFrameAc.getPlayer();		
	}

	/**
	 * Builds the default name from a formatted prefix plus month, day, hour, minute and second,
	 * two digits each. Time.month is zero-based, hence the +1: 5 March at 09:07:03 gives
	 * 0305090703.
	 */
	private String defaultRingNameBulider() {
		Time t = new Time();
		t.setToNow();
		String ringName = String.format(getString(R.string.myringname),
				getString(R.string.ring))
				+ timeStringBulider(t.month + 1)
				+ timeStringBulider(t.monthDay)
				+ timeStringBulider(t.hour)
				+ timeStringBulider(t.minute)
				+ timeStringBulider(t.second);
		return ringName;
	}

	/**
	 * Pads to two digits: 7 becomes 07, 12 stays 12.
	 */
	private String timeStringBulider(int i) {

		String str = null;
		if (i < 10) {
			str = "0" + String.valueOf(i);
		} else {
			str = String.valueOf(i);
		}

		return str;
	}

	/**
	 * Nulling the stream makes a second call a no-op; both stopRecord and onRecordEnd call this.
	 */
	private void closeRecordFile() {
		if (mRecordFile != null) {
			try {
				mRecordFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mRecordFile = null;
		}
	}

	private boolean isLogin() {
		ConfigInfo config = App.getInstance().getConfig();
		return config != null && config.isLogin();
	}

	private RingFrameActivityGroup mParent = null;


	private void login() {
		RingFrameActivityGroup parent = (RingFrameActivityGroup) getParent()
				.getParent();
		parent.login();
	}

	private void postRecord(String input, boolean isSet) {
		// A blank name only shows a toast and leaves the save dialog open.
		if ("".equalsIgnoreCase(input.trim())) {
			String str = String.format(getString(R.string.inputnameagain),
					getString(R.string.ring));
			Toast.makeText(RingRecordActivity.this, str, Toast.LENGTH_SHORT)
					.show();
		} else {
			File f = new File(FolderMgr.getInstance().getRecordFilePath());
			if (!f.exists()) {
				Toast.makeText(RingRecordActivity.this,
						getString(R.string.norecordfile), Toast.LENGTH_SHORT)
						.show();
			}
			if (mSaveDlg != null) {
				mSaveDlg.dismiss();
			}
			mSaveDlg.dismiss();

			
			// The business object decides whether saving is allowed. It continues through
			// onStartUpload, which mixes and then uploads, or through onDiyNeedLogin,
			// onNeedRegRingtoneUser or onDiyTipError. mNeedEncode, mIsSetDefault and mWorkName are
			// read later by the mixer and requestSaveRecord.
			mNeedEncode = true;
			mIsSetDefault = isSet;
			mWorkName = input;
			ClientVersion.VersionEnum version = ClientVersion.getInstance().getClientVersionInfo();
			DiyRingtoneBussness drtb = BussnessFactory.getInstance().getDiyRingtoneBussness(version);
			drtb.setListener(this);
			drtb.saveRecordRing(mParent, mWorkName);
		}
	}
    
	/**
	 * Called after the server time arrives. The time, set-default flag and work name go into the
	 * save URL, and the encoded MP3 work file is posted as audio/mp3. The reply comes back through
	 * onHttpPostResult or onHttpPostError.
	 */
	private void requestSaveRecord(String time) {
		mHttpPost = new HttpPostRequestTest();
		mHttpPost.setHttpPostListener(this);
		ProtocolUrlBuilder builder = App.getInstance().getUrlBuilder();
		if (builder != null) {
			String url = builder.getSaveRecordUrl(time,this, mIsSetDefault, mWorkName);
			IFlytekLog.e("liangma","录音上传地址"+url);
			mHttpPost.open(url, "audio/mp3");
			mHttpPost.setRequestData(mTempWorkMp3);
			mHttpPost.start();
		}
	}

	@Override
	public void onClick(View v) {
		// The record button toggles: it stops an active recorder or starts a new recording.
		if (v == mRecordCtrlBtn) {
			if (mRecoder != null && mRecoder.isRecoding()) {
				stopRecord();
				mPlayCtrlBtn.setEnabled(true);
				setBtnControl(true);
			} else {
				startRecord();
			}
		} else if (v == mPlayCtrlBtn) {
			play();
		} else if (v == mSaveBtn) {
			saveRecord();
		} else if (v == mBgmBtn) {
			onChangeBGMusic();
		}
	}


	@Override
	public void onConfirm(String input) {
		// Confirm saves and sets the work as default, onSave only saves; both go through
		// postRecord.
		postRecord(input, true);
	}
	
	@Override
	public void onSave(String input) {
		postRecord(input, false);
	}
	
	@Override
	public void onCancel(String input) {
		if (mSaveDlg != null) {
			mSaveDlg.dismiss();
		}
	}

	@Override
	public void onRecordStart(PCMRecoder recoder) {
	}

	@Override
	public void onRecordEnd(PCMRecoder recoder) {
		// Clearing the recorder lets the next tap on the record button start fresh; marking the
		// recording complete enables play and save.
		mRecoder = null;
		IFlytekLog.e("RingRecordActivity", "当前倒计时剩余：" + mTime);
		mRecordComplete = true;
		closeRecordFile();
		mRecording = false;
	}

	@Override
	public void onRecordError(PCMRecoder recoder, int err) {
		// An error leaves mRecordComplete false, so play and save still refuse the partial file.
		mRecording = false;
		Toast.makeText(this, getString(R.string.record_error_tips),
				Toast.LENGTH_SHORT).show();
		closeRecordFile();
	}

	@Override
	public void onRecordData(PCMRecoder recoder, byte[] data, int length) {
		IFlytekLog.e("liangma", "录音数据" + data[1]);
		IFlytekLog.e("liangma", "录音数据大小" + data.length);
		try {
			if (mRecordFile != null) {
				// Only the first length bytes of the buffer are valid. Writes after the file is
				// closed are skipped because the stream is null by then.
				mRecordFile.write(data, 0, length);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoginStatusChanged(boolean isLogin, String caller) {
	}

    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {

		// All three outcomes are moved onto the UI thread. A failed default-ring query is silent,
		// other failures show the server's description, and a null result shows the network toast.
		if (null != result) {
			if (!result.requestSuccess()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						dismissWaitDlg();
						if (RequestTypeId.QUERY_DEFAULT_RING != requestTypeId) {
							Toast.makeText(RingRecordActivity.this, result.getReturnDesc(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onHttpRequestSucc(result, requestTypeId);
					}
				});				
			}
        }else
        {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissWaitDlg();
					Toast.makeText(
							RingRecordActivity.this,
							getString(R.string.network_exception_retry_later),
							Toast.LENGTH_SHORT).show();
				}
			});
        }
    }	

	@Override
	public void onHttpRequestError(int errorCode, int requestTypId, String err) {
		// The base class handles the error first; this only removes the wait dialog.
		super.onHttpRequestError(errorCode, requestTypId, err);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDlg();
			}
		});
	}
	
	@Override
    protected void onHttpRequestSucc(BaseResult result, int requestTypeId) {
        super.onHttpRequestSucc(result, requestTypeId);
        switch (requestTypeId) {
            case RequestTypeId.QUERY_BGMUSIC_LIST_RING:
				dismissWaitDlg();
                // The first page replaces the cache and rebuilds the dialog from scratch.
                mBGMusicResult = (QueryBGMusicListResult) result;
                showBGMusicListDialog();
                break;
			// Reply to the get-more request sent with id -4. New items are appended to the cache
			// and the display list is rebuilt. prevCnt tells the dialog how many rows existed
			// before: with 20 cached and 20 received it gets update(40, 20).
			case -4:
			{
				dismissWaitDlg();
				QueryBGMusicListResult qbResult = (QueryBGMusicListResult)result;
				List<QueryBGMusicListResult.BgMusicItem> list = qbResult.getBGMusicList();
				int prevCnt = mBGMusicResult.getBGMusicList().size();
				mBGMusicResult.getBGMusicList().addAll(list);
				mShowBgmList.clear();
				mShowBgmList.addAll(mBGMusicResult.getBGMusicList());
				handleBgmListToShow();
				mBgmAdapter.notifyDataSetChanged();
				mBgmDlg.setGetMoreButtonStyle(0);
				mBgmDlg.update(mBGMusicResult.getBGMusicList().size(), prevCnt);
			}
				break;
            case RequestTypeId.QUERY_DEFAULT_RING:
				dismissWaitDlg();
                QueryDefRingResult qdResult = (QueryDefRingResult)result;
                mCurRingText = qdResult.getRingName();
                break;
			// Server time is the second step of the upload after a finished mix; the wait dialog
			// stays up until handlePostResult dismisses it.
			case RequestTypeId.GET_SYSTEM_TIME:
			{
				GetSysTimeResult gsr = (GetSysTimeResult) result;
				requestSaveRecord(gsr.getSysTime());
			}
				break;
            default:
                break;
        }
    }

	/**
	 * Receives player broadcasts and keeps the buttons and list rows in step with the shared
	 * player's state.
	 */
	public class PlayerRecordEventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.iflytek.ringdiy.requesturl.start".equals(action)) {
				IFlytekLog.e(TAG, "开始请求URL");
				// The buffering dialog appears only when the URL request belongs to the background
				// track preview, not to a PCM preview.
				if (mCurBGMusicItem == getPlayer().getCurrentItem()) {
					showBufDialog();
				}
            } else if ("com.iflytek.ringdiy.requesturl.end".equals(action)) {
                IFlytekLog.e(TAG, "请求URL结束");
			} else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
                IFlytekLog.e(TAG, "播放状态改变");
				if (mBgmDlg != null && mBgmDlg.isShow()) {
					mBgmAdapter.refreshUI(mPlayingBgmPos, getPlayer()
							.getPlayState());
				}
				// When PCM playback starts without a background preview, it is recorded as the PCM
				// item and the record, save and background music buttons are locked.
				if (getPlayer().getMediaPlayState()
						&& mBGMusicPlayItem == null
						&& getPlayer().getCurrentItem() instanceof PcmMusicItem) {
					mPcmPlayItem = getPlayer().getCurrentItem();
					mRecordCtrlBtn.setEnabled(false);
					setBtnControl(false);
				}
			} else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
                IFlytekLog.e(TAG, "播放完成");
				// Completion unlocks the controls for PCM playback and resets the preview row for
				// a background track; both are checked because either may have been playing.
				if (mPcmPlayItem != null) {
					mPcmPlayItem = null;
					mMixToPlay = false;
					mRecordCtrlBtn.setEnabled(true);
					setBtnControl(true);
				}
				if (mBGMusicPlayItem != null) {
					mBGMusicPlayItem = null;
					mPlayingBgmPos = -1;
					if (mBgmDlg != null && mBgmDlg.isShow()) {
						mBgmAdapter.refreshUI(-1, PlayState.READY);
					}
					
				}

			} else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
				IFlytekLog.e(TAG, "播放准备");
				dismissBufDialog();
				if (mPcmPlayItem != null) {
				}
				if (mBgmDlg != null && mBgmDlg.isShow()) {
					mBgmAdapter.refreshUI(mPlayingBgmPos, PlayState.PLAYING);
				}
			} else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
                IFlytekLog.e(TAG, "播放错误");
				dismissBufDialog();
				// An error is undone the same way as completion, then the player's message, or a
				// default one, is shown only while the activity is active.
				if (mPcmPlayItem != null) {
					mPcmPlayItem = null;
					mRecordCtrlBtn.setEnabled(true);
					setBtnControl(true);
					mMixToPlay = false;
				}

				if (mBGMusicPlayItem != null) {
					mBGMusicPlayItem = null;
					mPlayingBgmPos = -1;
					if (mBgmDlg != null && mBgmDlg.isShow()) {
						mBgmAdapter.refreshUI(-1, PlayState.READY);
					}
				}
				String error = null;
				try {
					error = intent.getStringExtra("playerrordesc");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (error == null) {
					error = getString(R.string.playback_error);
				}
				if (mActive) {
					Toast.makeText(RingRecordActivity.this, error,
							Toast.LENGTH_SHORT).show();
				}
			} else if ("com.iflytek.ringdiy.volchenged".equals(action)) {
                IFlytekLog.e(TAG, "音量改变");
			} else if("com.iflytek.ringdiy.buffering".equals(action)){
				int percent = intent.getIntExtra("buffervalue", 0);
                IFlytekLog.e(TAG, "正在缓冲：" + percent + "%");
				
			}
		}
	}

	private void dismissBufDialog() {
		if (mBufDialog != null) {
			mBufDialog.dismiss();
			mBufDialog = null;
		}
	}

	private void handlePostError() {
		dismissWaitDlg();
		Toast.makeText(RingRecordActivity.this,
				getString(R.string.network_exception_retry_later),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Always dismisses the wait dialog first. On success the toast depends on whether the work was
	 * also set as default.
	 */
	private void handlePostResult() {
		dismissWaitDlg();
		if (null != mResult) {
			if (mResult.requestSuccess()) {
				if (mIsSetDefault) {
					String text = String.format(
							getString(R.string.set_diyring_success),
							getString(R.string.ring), getString(R.string.ring));
					Toast.makeText(RingRecordActivity.this, text,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RingRecordActivity.this,
							getString(R.string.save_work_success),
							Toast.LENGTH_SHORT).show();
				}
				IFlytekLog.e("liangma","录音上传成功");
				return;
			}

			// These return codes select which membership check the user must pass.
			// onNeedRegRingtoneUser opens registration and sets mSaveWork so the save dialog
			// returns in onResume. Any other code shows the busy toast.
			String retCode = mResult.getReturnCode();
			if ("7010".equalsIgnoreCase(retCode)) {
				onNeedRegRingtoneUser(RINGTONE_USER_CHECK, null);
			} else if ("7011".equalsIgnoreCase(retCode)) {
				onNeedRegRingtoneUser(DIY_USER_CHECK, null);
			} else if ("7019".equalsIgnoreCase(retCode)) {
				onNeedRegRingtoneUser(RING_AND_DIY_USER_CHECK, null);
			} else {
				Toast.makeText(RingRecordActivity.this,
						getString(R.string.system_busy), Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(RingRecordActivity.this,
					getString(R.string.system_busy), Toast.LENGTH_SHORT).show();
		}
	}




	/**
	 * Downloads the track at pos into the background music folder on its own thread. Progress,
	 * errors and completion come back through the listener methods and are handled in mHandler.
	 */
	private void onDownloadBgm(int pos) {
		// A network type of -1 is answered with the network toast and no download.
		if (-1 == ConnectionMgr.getInstance(this).getCurrentNetworkType()) {
			Toast.makeText(this,
					getString(R.string.network_exception_retry_later),
					Toast.LENGTH_SHORT).show();
		} else if (FolderMgr.getInstance().isExternalStorageAvailabl()) {
			String fileName = mShowBgmList.get(pos).mName
					+ getString(R.string.mp3sufix);
			String url = mShowBgmList.get(pos).mAudioUrl;
			String bgmPath = FolderMgr.getInstance().getBgmDir() + fileName;
			File f = new File(bgmPath);
			// A track name that resolves outside the background music folder, for example one
			// containing ../, is refused before anything is deleted or written.
			if (!isInBgmDir(f)) {
				Toast.makeText(RingRecordActivity.this,
						getString(R.string.downloaderror),
						Toast.LENGTH_SHORT).show();
				return;
			}
			showWaitDlg();
			// Any existing file under this name is removed so the download starts from zero.
			if (f.exists()) {
				f.delete();
			}
			// Remembered so MSG_DOWNLOAD_COMPLETED knows which row to select.
			mDownPos = pos;
			mItem = new WebMusicItem();
			mItem.setFileDownloadUrl(url);
			mItem.setFileName(fileName);
			mWebDownload = new WebMusicDownload(mItem, this, FolderMgr
					.getInstance().getBgmDir());
			mDownloadThread = new Thread(mWebDownload);
			mWebDownload.setDownloadInfoListener(this);
			mDownloadThread.setDaemon(false);
			mDownloadThread.start();
		} else {
			Toast.makeText(RingRecordActivity.this,
					getString(R.string.sd_inexistence_tips),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Compares canonical paths, so links and ../ segments are resolved first. The trailing
	 * separator stops a sibling such as bgm2 from matching a base of bgm. Any IOException counts
	 * as outside.
	 */
	private boolean isInBgmDir(File f) {
		try {
			String base = new File(FolderMgr.getInstance().getBgmDir())
					.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return f.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Stops the transfer, deletes the partial file and closes the progress dialog; used when the
	 * wait dialog is cancelled.
	 */
	private void stopDownload() {
		if (mWebDownload != null && mItem != null) {
			mWebDownload.stopDownload();
			mWebDownload.closeConnection();
			mWebDownload = null;
			String path = FolderMgr.getInstance().getBgmDir()
					+ mItem.getFileName();
			File f = new File(path);
			IFlytekLog.e("liangma", path);
			if (f.exists()) {
				f.delete();
			}
			mItem = null;
		}
		if (mDownProgressDlg != null) {
			mDownProgressDlg.dismiss();
			mDownProgressDlg = null;
		}

	}

	/**
	 * A missing or blank stored name yields null, meaning no background track; this pairs with
	 * saveBGMusic(null) writing empty strings.
	 */
	private QueryBGMusicListResult.BgMusicItem loadBGMusic() {
		QueryBGMusicListResult.BgMusicItem item = new QueryBGMusicListResult.BgMusicItem();
		SharedPreferences settings = getSharedPreferences(
				"com.iflytek.ringdiy_ringedit", 0);
		item.mName = settings.getString(RECORD_BGM_NAME, null);
		if (item.mName == null || item.mName.trim().length() <= 0) {
			item = null;
		} else {
			item.mAudioUrl = settings.getString(RECORD_BGM_URL, null);
		}
		return item;
	}

	private void saveBGMusic(QueryBGMusicListResult.BgMusicItem item) {
		// null is stored as empty name and URL, which loadBGMusic reads back as no selection.
		if (item == null) {
			item = new QueryBGMusicListResult.BgMusicItem();
			item.mAudioUrl = "";
			item.mName = "";
		}
		SharedPreferences settings = getSharedPreferences(
				"com.iflytek.ringdiy_ringedit", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(RECORD_BGM_NAME, item.mName);
		editor.putString(RECORD_BGM_URL, item.mAudioUrl);
		editor.commit();
	}
	
	/**
	 * First request of the upload chain; its reply is handled under GET_SYSTEM_TIME and triggers
	 * requestSaveRecord.
	 */
	private void requestSystemTime(){
		GetSysTimeRequest request = new GetSysTimeRequest();
		mRequestHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), this);
	}

	/**
	 * Synchronized because it runs from onCreate, onDestroy and before each mix while a mix thread
	 * may still be finishing.
	 */
	private synchronized void deleteTempFile() {
		File tempBgm = new File(mTempBgm);
		if (tempBgm.exists()) {
			tempBgm.delete();
		}

		File tempWorkPcm = new File(mTempWorkPcm);
		if (tempWorkPcm.exists()) {
			tempWorkPcm.delete();
		}

		File tempWorkMp3 = new File(mTempWorkMp3);
		if (tempWorkMp3.exists()) {
			tempWorkMp3.delete();
		}
	}

	private void playMixAudio() 
	{
		// A preview needs only the mixed PCM, so encoding is skipped and completion plays
		// mTempWorkPcm.
		mMixToPlay = true;
		mNeedEncode = false;
		showWaitDlg(-1);
		startRecordMixer();
	}

	private void startRecordMixer() {
		// checkRecordFile toasts on a missing file and silently deletes an empty one; either way
		// no mix starts.
		if (checkRecordFile()) {
			// A chosen track whose file has gone aborts the mix and re-enables play.
			if (mCurBGMusic != null && !checkBgmFile()) {
				dismissWaitDlg();
				mPlayCtrlBtn.setEnabled(true);
				Toast.makeText(RingRecordActivity.this,
						getString(R.string.bgmusic_inexistence_tips),
						Toast.LENGTH_SHORT).show();
			} else {
				// Old work files are removed so the new mix cannot read output from an earlier
				// run.
				deleteTempFile();
				System.gc();
				if (mMixThread != null && mMixThread.isAlive()) {
					// Restarted from onThreadExit once the running mix is cancelled
					mMixThread.setListener(this);
					mMixThread.cancel();
					mCommand = 0;
				} else {
					// No mix is running, so it starts at once; 1 marks it as a normal run.
					mCommand = 1;
					startMixThread();
				}
			}
		}
	}

	private void startMixThread() {
		String recordPath = FolderMgr.getInstance().getRecordFilePath();
		// bgmPath stays null when no track is chosen.
		String bgmPath = null;
		if (mCurBGMusic != null && mCurBGMusic.mName != null) {
			bgmPath = FolderMgr.getInstance().getBgmDir() + mCurBGMusic.mName+ getString(R.string.mp3sufix);
		}
		// Volume ratio of the background track to the recording, taken from the client version
		// settings.
		float r = ClientVersion.getInstance().getBGMusicEnengyByRecord();
		// When setting the phone ringtone, the encoded output goes to the ring folder under the
		// chosen work name. setPhoneRing later builds the same path.
		String workMp3 = mTempWorkMp3;
		if(mSetRing && mWorkName!=null){
			workMp3 = FolderMgr.getInstance().getRingringBaseDir()+mWorkName+getString(R.string.mp3sufix);
		}
		
		mMixThread = new MyMP3ProcThread();
		mMixThread.setListener(this);
		// Passes the recording, the background MP3, the three work paths, the encode flag, the
		// ratio and the encoder settings; the thread reports back through onThreadExit.
		mMixThread.start(recordPath, bgmPath, mTempBgm, mTempWorkPcm,workMp3, mNeedEncode, r, MP3_ENCODER_CHANNEL,
				MP3_ENCODER_SAMPLE, MP3_ENCODER_BITS, 0);
	}

	private void stopMixer() {

		// Resetting mCommand to -1 makes the cancelled thread's exit a no-op instead of a restart.
		mPlayCtrlBtn.setEnabled(true);
		if (mMixThread != null) {
			mMixThread.cancel();
			mCommand = -1;
		}
		System.gc();

	}

	/**
	 * Rebuilds the dialog from the cached list each time, with the server total and shown count so
	 * the dialog can offer get-more. Dismissing it stops any preview and cancels a pending list
	 * request. While inactive it is only created, and onResume shows it.
	 */
	private void showBGMusicListDialog() {
		if (mBgmDlg != null) {
			mBgmDlg.dismiss();
			mBgmDlg = null;
		}
		mShowBgmList.clear();
		mShowBgmList.addAll(mBGMusicResult.getBGMusicList());
		handleBgmListToShow();
		mBgmAdapter = new BgmShowAdapter(this, mShowBgmList);
		mBgmAdapter.setListener(this);
		mHasShowBgmDlg = false;
		mBgmDlg = new ListDialog(getParent().getParent(),
				formatCurBGMusic(), mBgmAdapter, "music_list",
				mBGMusicResult.getTotal(),
				mShowBgmList.size());
		mBgmDlg.setListener(this);
		mBgmDlg.setOnDismissListener(new ListDialog.OnMyDismissListener() {
			
			@Override
			public void onDismiss(String id) {
				PlayerService player = getPlayer();
				if (player != null && mBGMusicPlayItem != null) {
					player.stop();
					mPlayingBgmPos = -1;
					mBGMusicPlayItem = null;
				}
				
				if(mRequestHandler!=null){
					mRequestHandler.cancel();
					mRequestHandler = null;
				}
			}
		});
		
		if (mActive) {
			mBgmDlg.show();
			mHasShowBgmDlg = true;
		}
	}

    @Override
    public void onListDialogitemClick(int position, String id)
    {
        // Only the music list dialog is handled here.
        if (id.equalsIgnoreCase("music_list"))
        {
            onSelectBgm(position);
        }
    }

    @Override
    public void onGetMoreClick(ListDialog dlg, String id)
    {
		mCurDlg = dlg;
		mDlgId = id;
		// Debounces get-more by 200 ms: a newer tap drops the pending message, so rapid taps send
		// one request.
		mGetMoreHandler.removeCallbacksAndMessages(null);
		mGetMoreHandler.sendEmptyMessageDelayed(0, 200);
    }

	private Handler mGetMoreHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Asks for the next page from offset equal to the cached count. Id -4 routes the reply
			// to the append branch. Button style 1 is set here and returned to 0 on success or
			// timeout.
			if ("music_list".equals(mDlgId)) {
				requestBGMusicList(false,
						-4,
						mBGMusicResult.getBGMusicList().size());
				mCurDlg.setGetMoreButtonStyle(1);
			}
		}
	};

	@Override
	public void onGetMoreTimeOut(ListDialog dlg, String id) {
		IFlytekLog.e("liangma", "获取更多超时");
		// The pending request is cancelled so a late reply does not append after the timeout
		// toast.
		if(mRequestHandler != null){
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
		dlg.setGetMoreButtonStyle(0);
		Toast.makeText(this, getString(R.string.network_timeout),
				Toast.LENGTH_SHORT).show();
	}

	private void showBufDialog() {
		if (mBufDialog != null) {
			mBufDialog.dismiss();
			mBufDialog = null;
		}
		// Buffering dialog with a 60-second timeout. Cancelling it stops the player only if the
		// player is still on the background track preview.
		mBufDialog = new CustomProgressDialog(getParent().getParent(), 60 * 1000);
		mBufDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				PlayerService player = getPlayer();
				if (player != null) {
					PlayableItem item = player.getCurrentItem();
					if (mBGMusicPlayItem != null
							&& mBGMusicPlayItem.isTheSameItem(item)) {
						player.stop();
					}
				}
			}
		});
		mBufDialog.show();
	}

	/**
	 * Rebuilt each time; shown only while active, otherwise left for onResume.
	 */
	private void showDownloadProgressDlg() {
		if (mDownProgressDlg != null) {
			mDownProgressDlg.dismiss();
			mDownProgressDlg = null;
		}

		mHasShowDownloadDlg = false;
		mDownProgressDlg = new DownloadProgressDialog(getParent().getParent());
		mDownProgressDlg.setOnDownProgressDialogListener(this);
		if (mActive) {
			mDownProgressDlg.show();
			mHasShowDownloadDlg = true;
		}
	}

	/**
	 * Reuses mTipMsg as the body. OK also closes the background music list. Like the other dialogs
	 * it is shown only while active.
	 */
	private void showTipDlg() {
		if (mTipDlg != null) {
			mTipDlg.dismiss();
			mTipDlg = null;
		}

		mHasShowTipDlg = false;
		mTipDlg = new TipDialog(getParent().getParent(),
				getString(R.string.download_bgm), mTipMsg);
		mTipDlg.setListener(new TipDialog.onTipDlgListener() {

			@Override
			public void onTipOk() {
				mBgmDlg.dismiss();
			}
		});

		if (mActive) {
			mTipDlg.show();
			mHasShowTipDlg = true;
		}
	}

	private boolean checkSd() {
		boolean ret = true;
		if (!FolderMgr.getInstance().isExternalStorageAvailabl()) {
			Toast.makeText(RingRecordActivity.this,
					getString(R.string.sd_check_tips), Toast.LENGTH_SHORT)
					.show();
			ret = false;
		}
		return ret;
	}

	private boolean checkRecordFile() {
		StringBuilder sb = new StringBuilder();
		sb.append(FolderMgr.getInstance().getRecordFilePath());
		File f = new File(sb.toString());
		boolean ret = true;
		if (!f.exists()) {
			Toast.makeText(RingRecordActivity.this,
					getString(R.string.norecordfile), Toast.LENGTH_SHORT)
					.show();
			ret = false;
		} else {
			// An empty recording file is deleted and reported as missing without a toast.
			if (f.length() <= 0) {
				f.delete();
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Checks only that the file exists, not its size. Callers must ensure mCurBGMusic is not null.
	 */
	private boolean checkBgmFile() {
		StringBuilder sb = new StringBuilder();
		sb.append(FolderMgr.getInstance().getBgmDir());
		sb.append(mCurBGMusic.mName);
		sb.append(getString(R.string.mp3sufix));

		File f = new File(sb.toString());
		boolean ret = true;
		if (!f.exists()) {
			ret = false;
		}
		return ret;
	}

	@Override
	public void onSelectBgm(int pos) {
		QueryBGMusicListResult.BgMusicItem item = mShowBgmList.get(pos);
		int size = mShowBgmList.size();
		// Tapping the current track, with its file present, clears the selection, persists null
		// and closes the list.
		if (item.isTheSame(mCurBGMusic) && checkBgmFile()) {
			mCurBGMusic = null;
			saveBGMusic(mCurBGMusic);
			for (int i = 0; i < size; i++) {
				mShowBgmList.get(i).setSelected(false);
			}
			mBgmDlg.setTitle(formatCurBGMusic());
			mCurBgmTv.setText(formatCurBGMusic());
			mBgmDlg.update(-1, -1);
			mBgmDlg.dismiss();
		} else {
			String fileName = mShowBgmList.get(pos).mName
					+ getString(R.string.mp3sufix);
			String bgmPath = FolderMgr.getInstance().getBgmDir() + fileName;
			File f = new File(bgmPath);
			boolean inBgmDir = isInBgmDir(f);
			// A track already on disk and non-empty becomes the selection immediately.
			if (inBgmDir && f.exists() && f.length() > 0) {
				mCurBGMusic = item;
				saveBGMusic(mCurBGMusic);
				mCurBgmTv.setText(formatCurBGMusic());
				mBgmDlg.setTitle(formatCurBGMusic());
				mBgmDlg.update(-1, -1);
				mBgmDlg.dismiss();
			} else {
				// A partial or empty file is deleted before asking whether to download. Confirming
				// starts onDownloadBgm, and the selection changes only when the download
				// completes.
				if (inBgmDir && f.exists()) {
					f.delete();
				}
				mTipMsg = "";
				mDownloadAskDlg = new CustomAskDialog(getParent().getParent(),
						getString(R.string.download_bgm),
						getString(R.string.bgmusic_download_tips));
				mDownloadAskDlg
						.setListner(new CustomAskDialog.OnCustomAskDialogListener() {

							@Override
							public void onAskDlgConfirm() {
								onDownloadBgm(pos);
							}

							@Override
							public void onAskDlgCancel() {
							}
						});
				mDownloadAskDlg.show();
			}
			// The tapped row is highlighted at once, even when it still has to be downloaded.
			for (int i = 0; i < size; i++) {
				mShowBgmList.get(i).setSelected((pos == i ? true : false));
			}
		}
	}

	@Override
	public void onPlayBgm(int pos) {
		PlayerService player = getPlayer();
		QueryBGMusicListResult.BgMusicItem item = mShowBgmList.get(pos);
		if (player != null) {
			PlayableItem curItem = player.getCurrentItem();
			// Tapping the row that is already previewing stops it; any other row starts streaming
			// its URL behind the buffering dialog.
			if (curItem != null && curItem.isTheSameItem(mBGMusicPlayItem)
					&& pos == mPlayingBgmPos) {
				player.stop();
				mBgmAdapter.refreshUI(pos, PlayState.READY);
			} else {
				showBufDialog();
				mPlayingBgmPos = pos;
				mCurBGMusicItem = new NetUrlItem(item.mAudioUrl,getContext());
				mBGMusicPlayItem = mCurBGMusicItem;
				getPlayer().play(mCurBGMusicItem);
			}
		}
	}

	@Override
	public void onHttpPostError(int errorCode) {
		mHandler.sendEmptyMessage(MSG_POST_ERROR);
	}

	@Override
	public void onHttpPostResult(InputStream is) {
		// Starts from an empty result so a parse failure still reaches handlePostResult. The
		// stream is always closed in finally.
		mResult = new BaseResult();
		try {
			RecordPostResultParser mParser = new RecordPostResultParser();
			mResult = mParser.parse(is);
		} catch (XmlPullParserException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handlePostResult();
			}
		});
	}

	/**
	 * Created on the UI thread, so every message posted by background callbacks is handled there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_MIX_COMPLETE:
				mPlayCtrlBtn.setEnabled(true);
				stopMixer();
				System.gc();
				// Decides what follows a finished mix. For example, playMixAudio sets mMixToPlay
				// and clears mNeedEncode, so the mix is played. onStartUpload clears mMixToPlay
				// after postRecord set mNeedEncode, so the upload chain starts with
				// requestSystemTime.
				if(mSetRing){
					dismissWaitDlg();
					mSetRing = false;
				    setPhoneRing();
				}else if (mMixToPlay && mActive) {
					dismissWaitDlg();
					playPcm(mTempWorkPcm);
				}else{		
					if(mNeedEncode){
						requestSystemTime();
					}
				}
				break;
			case MSG_MIX_ERROR:
				System.gc();
				dismissWaitDlg();
				mPlayCtrlBtn.setEnabled(true);
				stopMixer();
				Toast.makeText(RingRecordActivity.this,
						R.string.mixerror, Toast.LENGTH_SHORT).show();
				break;

			case MSG_POST_COMPLETE:
				handlePostResult();
				break;
			case MSG_POST_ERROR:
				handlePostError();
				break;
			// Abandons the post; the next save builds a new HttpPostRequestTest.
			case MSG_POST_TIMEOOUT:
				dismissWaitDlg();
				mHttpPost.stop();
				mHttpPost = null;
				break;
			case MSG_SDCARD_STORAGE_OVER:
				if (mItem != null) {
					mItem = null;
				}
				if (mDownProgressDlg != null) {
					mDownProgressDlg.dismiss();
				}
				Toast.makeText(RingRecordActivity.this,
						getString(R.string.please_check_sd), Toast.LENGTH_SHORT)
						.show();
				break;

			// Deletes the partial file. The error tip appears only when the progress dialog had
			// been opened; before that only the wait dialog is removed.
			case MSG_DOWNLOAD_ERROR:
				IFlytekLog.e("liangma", "下载出错");
				if (mItem != null) {
					String path = FolderMgr.getInstance().getBgmDir()
							+ mItem.getFileName();
					File f = new File(path);
					if (f.exists()) {
						f.delete();
					}
					mItem = null;
					IFlytekLog.e("liangma", "置空mItem");
				}

				dismissWaitDlg();
				if (mDownProgressDlg != null) {
					mDownProgressDlg.dismiss();
					mDownProgressDlg = null;
					mTipMsg = getString(R.string.downloaderror);
					showTipDlg();
				}
				break;
			// The downloaded track at mDownPos becomes the selection and is persisted before the
			// success tip.
			case MSG_DOWNLOAD_COMPLETED:
				IFlytekLog.e("liangma", "下载完成");
				if (mDownProgressDlg != null) {
					mTipMsg = getString(R.string.downloadsucceed);
					mCurBGMusic = mShowBgmList.get(mDownPos);
					saveBGMusic(mCurBGMusic);
					mDownProgressDlg.dismiss();
					mCurBgmTv.setText(formatCurBGMusic());
					showTipDlg();
				}
				if (mItem != null) {
					mItem = null;
				}
				break;
			case MSG_PROGRESS_UPDATE:
				if (mDownProgressDlg != null && mItem != null) {
					IFlytekLog.e("liangma", "下载进度刷新"
							+ mItem.getCurrentDownloadingSize()
							+ mItem.getFileLength());
					mDownProgressDlg.onProgressChanged(
							mItem.getCurrentDownloadingSize(),
							mItem.getFileLength());
				}
				break;
			// The first report of the file length replaces the wait dialog with a progress dialog
			// scaled to that length.
			case MSG_SET_PROGRESS_MAX:
				dismissWaitDlg();
				showDownloadProgressDlg();
				if (mItem != null) {
					IFlytekLog.e("liangma", "下载文件总大小更新"
							+ mItem.getFileLength());
					mDownProgressDlg.setProgressDialogMax(mItem.getFileLength());
				}
				break;
			case MSG_BMGFILE_DELETED:
				dismissWaitDlg();
				stopMixer();
				Toast.makeText(RingRecordActivity.this,
						R.string.bgmusic_inexistence_tips, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
	/**
	 * Name typed in the save dialog; used in the upload URL and as the ring file name.
	 */
	private String mWorkName;

	@Override
	public void onProgress(WebMusicItem mDownloadItemInfo) {
		// Download callbacks only post to mHandler, which does the UI work.
		mHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
	}

	@Override
	public void onError() {

		mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
	}

	@Override
	public void onSdcardSpaceError() {

		mHandler.sendEmptyMessage(MSG_SDCARD_STORAGE_OVER);
	}

	@Override
	public void onProgressMax() {

		mHandler.sendEmptyMessage(MSG_SET_PROGRESS_MAX);
	}

	@Override
	public void onDownloadCompleted() {

		mHandler.sendEmptyMessage(MSG_DOWNLOAD_COMPLETED);
	}

	@Override
	public void onDownProgressDialogCancel() {
		// The file is deleted only when the download had not reached 100 percent, so a finished
		// track is kept.
		if (mItem != null) {
			if (mItem.getDownloadProgress() < 100) {
				File f = new File(FolderMgr.getInstance().getBgmDir()
						+ mItem.getFileName());
				if (f.exists()) {
					f.delete();
				}
			}
			mItem = null;
		}
		if (mDownloadThread != null) {
			mWebDownload.stopDownload();
			mDownloadThread.interrupt();
			mDownloadThread = null;
		}

	}

	@Override
	protected void onWaitDlgCancel() {
		// Cancelling the wait dialog aborts whatever it was covering, a download or a mix.
		stopDownload();
		stopMixer();
		super.onWaitDlgCancel();
	}

	private void showMixError(final String msg) {
		// Posted to the UI thread because onThreadExit calls it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDlg();
				mPlayCtrlBtn.setEnabled(true);
				Toast.makeText(RingRecordActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onThreadExit(Thread thread, boolean isCancel, int error, int requestId) {

		// Uses only showMixError and mHandler to reach the UI. Codes -1 to -3 map to the read, mix
		// and encode error toasts, and 0 is success. A cancelled exit restarts the mix only when
		// startRecordMixer set mCommand to 0.
		if (!isCancel) {
			switch (error) {
			case -1:
				showMixError("文件读取出错");
				break;
			case -2:
				showMixError("配乐出错");
				break;
			case -3:
				showMixError("MP3编码出错");
				break;
			case 0:
				mHandler.sendEmptyMessage(MSG_MIX_COMPLETE);
				break;
			}
		} else {
			switch (mCommand) {
			case 0:
				startRecordMixer();
				break;
			}
		}
	}
	
	/**
	 * Membership checks stored in mCheckType and compared in onResume before the save dialog
	 * reopens.
	 */
	private static final int RINGTONE_USER_CHECK = 1;
	private static final int DIY_USER_CHECK = 2;
	private static final int RING_AND_DIY_USER_CHECK = 3;

	@Override
	public void onDiyNeedLogin(String loginType) {
		login();
	}
	
	@Override
	public void onNeedRegRingtoneUser(final int type, final String tip) {
		// Runs on the UI thread; it records the check type and a pending save, then opens the
		// matching registration screen.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (tip != null) {
					Toast.makeText(getContext(), tip, Toast.LENGTH_LONG).show();
				}
				mCheckType = type;
				mSaveWork = true;
				if (type == RING_AND_DIY_USER_CHECK) {
					// When the config says to open on the website, the combined check either goes
					// to the DIY registration screen with 2 or only shows the configured
					// description.
					if (App.getInstance().getConfig()
							.isNeedOpenOnOfficeWebsite()) {
						if (ClientVersion.getInstance()
								.canOpenDiyIfNotRingUserNoInterface()) {
							mParent.gotoRegisterDiyActivity(2);
						} else {
							Toast.makeText(getContext(),
									App.getInstance().getConfig()
											.getOpenRingTypeDesc(),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						mParent.gotoRegisterDiyActivity(type);
					}
				} else if (type == DIY_USER_CHECK) {
					mParent.gotoRegisterDiyActivity(type);
				} else if (type == RINGTONE_USER_CHECK) {
					mParent.gotoRegisterRingtoneActivity();
				}
			}
		});
	}


	@Override
	public void onDiyTipError(final String err) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(),err, Toast.LENGTH_LONG).show();
			}
		});		
	}

	@Override
	public void onDiyRingtoneSuccess(int reqId, BaseRequest request,
			BaseResult result) {
				
	}

	@Override
	public void onStartUpload(String fileName) {
		// postRecord set mNeedEncode earlier, so this mix produces the MP3 and its completion
		// leads to requestSystemTime.
		mMixToPlay = false;
		showWaitDlg(-1);
		startRecordMixer();
	}

	@Override
	public void onDownloadRing(final String input) {
		// Same blank-name check as postRecord. mSetRing makes startMixThread write the MP3 into
		// the ring folder under this name and makes MSG_MIX_COMPLETE call setPhoneRing.
		if ("".equalsIgnoreCase(input.trim())) {
			String str = String.format(getString(R.string.inputnameagain),
					getString(R.string.ring));
			Toast.makeText(RingRecordActivity.this, str, Toast.LENGTH_SHORT)
					.show();
		} else {
			
			File f = new File(FolderMgr.getInstance().getRecordFilePath());
			if (!f.exists()) {
				Toast.makeText(RingRecordActivity.this,
						getString(R.string.norecordfile), Toast.LENGTH_SHORT)
						.show();
			}
			if (mSaveDlg != null) {
				mSaveDlg.dismiss();
			}
			mNeedEncode = true;
			mSetRing  = true;
			mWorkName = input;
			showWaitDlg(-1);
			startRecordMixer();
		}		
	}
	
	private void setPhoneRing(){
		// Builds the same path as startMixThread; if the file is missing nothing happens and no
		// toast is shown.
		File file = new File(FolderMgr.getInstance().getRingringBaseDir()+mWorkName+getString(R.string.mp3sufix));
		if(file.exists()){
			boolean b = RingtoneManagerEnhanced.setRingtone(getContext(), file.getAbsolutePath(), mWorkName);
			if(b){
				Toast.makeText(getContext(), getString(R.string.set_ringring_success), Toast.LENGTH_LONG).show();
			}else {
				Toast.makeText(getContext(), getString(R.string.set_ringring_failed), Toast.LENGTH_LONG).show();
			}
		}
	}

}
