/*
 * Records a music video in segments against a chosen background track, then builds one MP4 from
 * the segments and opens the release screen. Each start/stop of the camera yields one clip whose
 * path and length go into two parallel lists, while mRecordTimeOffset holds the total of kept
 * clips and mRecordedTime the live total. A RecordHandler keeps the progress bar and lyrics
 * refreshing every 300 ms while recording, and white dividers on the bar mark clip boundaries.
 * When the limit is hit or the user taps next, the track is decoded to PCM, encoded to M4A, the
 * clips are joined and muxed with the audio into finalFile, and a thumbnail is taken. The release
 * screen receives the whole state as the same extras onCreate reads, so this screen can be rebuilt
 * from them later.
 */
package com.iflytek.kuyin.bizmvdiy.record;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.codec.AudioParam;
import com.iflytek.codec.ffmpeg.encoder.M4AEncoder;
import com.iflytek.codec.ffmpeg.encoder.MP4EncoderSoftware;
import com.iflytek.codec.ffmpeg.muxer.FFmpegMuxer;
import com.iflytek.codec.ffmpeg.recorder.video.CameraCaptureView;
import com.iflytek.codec.ffmpeg.recorder.video.VideoComposer;
import com.iflytek.corebusiness.audioPlayer.OldPlayerHelper;
import com.iflytek.corebusiness.inter.mvdiy.IFinishCallback;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.kuyin.bizmvdiy.instance.MvDiyCenterMgr;
import com.iflytek.kuyin.bizmvdiy.record.audioProcessor.BgmDecoderThread;
import com.iflytek.kuyin.bizmvdiy.record.audioProcessor.OnDecodeBgmListener;
import com.iflytek.kuyin.bizmvdiy.record.view.FilterDetail;
import com.iflytek.kuyin.bizmvdiy.record.view.FilterSelectDialog;
import com.iflytek.kuyin.bizmvdiy.record.view.RateRelativeLayout;
import com.iflytek.kuyin.bizmvdiy.release.ReleaseMvActivity;
import com.iflytek.kuyin.lrcview.LrcView;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.audioplayer.PlayerService;
import com.iflytek.lib.audioplayer.item.LocalMusicItem;
import com.iflytek.lib.permission.EasyPermissions;
import com.iflytek.lib.permission.OnPermissionListener;
import com.iflytek.lib.utility.CommonExecuter;
import com.iflytek.lib.utility.DeviceInformation;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.utility.system.FolderMgr;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.CustomAskDialog;
import com.iflytek.lib.view.dialog.KuyinWaitingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUFilterType;

public class VideoRecordActivity extends BaseActivity implements DialogInterface.OnCancelListener,
		View.OnClickListener, IFinishCallback, OnDecodeBgmListener, FilterSelectDialog.OnFilterSelectListener {

	/**
	 * Message codes for RecordHandler; each handler run reschedules itself, so the progress and
	 * lyric loops end only when their messages are removed.
	 */
	private static final int MSG_UPDATE_PRO = 1;
	private static final int MSG_UPDATE_LRC = 2;

	/**
	 * Upper bound in milliseconds on the total length of all clips; mMaxTimeLen is lowered to the
	 * track length when the track is shorter.
	 */
	private static final int MAX_DURATION = 30 * 1000;

	RateRelativeLayout rateRelativeLayout;
	CameraCaptureView cameraCaptureView;

	private ImageView mSwitchCameraIv;

	private ImageView mCloseTv;

	private ProgressBar mRecordTimePb;

	private ImageView mRecordSwitch;

	private ImageView mFilterRight;

	private ImageView mRateIv_1_1;

	private ImageView mRateIv_3_4;

	private ImageView mRateIv_16_9;

	private ImageView mNextIv;

	private ImageView mUndoIv;

	/**
	 * Holds one of the TYPE_ constants; it picks the preview ratio and record size and is sent
	 * both to stats as d_size and to the release screen.
	 */
	private int mRateType;

	/**
	 * TYPE_3_4 maps to a layout rate of 1.3333 with a 720x540 record size, and TYPE_16_9 maps to
	 * 0.5625 with 720x1280.
	 */
	private static final int TYPE_1_1 = 0;
	private static final int TYPE_3_4 = 1;
	private static final int TYPE_16_9 = 2;

	/**
	 * True between a start tap and the next pause; it chooses between start and pause in onClick,
	 * onKeyDown, onPause and the phone listener.
	 */
	private boolean mIsRecording;

	/**
	 * Target of the final mux; gotoRelease also reads a frame from this file for the thumbnail.
	 */
	private String finalFile = FolderMgr.getInstance().getMvDiyMuxedVideoPath();
	private String videoThumb = FolderMgr.getInstance().getMvDiyThumbPath();

	private RingResItem mBgmItem;

	private TextView mBgmDurTv;

	/**
	 * Sticky flag: it becomes true once any clip starts with a VIP filter and is cleared only when
	 * every clip has been removed.
	 */
	private boolean mHasVipFiler;

	private FilterSelectDialog mFilterSelectDialog;

	private LocalMusicItem mLocalPlayItem;

	private ImageView mFilterTop;
	private View mRateLayout;

	final RecordHandler mHandler = new RecordHandler(this);
	/**
	 * Set when a call rings or goes off-hook, and cleared once the call returns to idle and the
	 * player has been stopped.
	 */
	private boolean mHandelPhoneIntercept;

	private FrameLayout mPeriodDividerContainer;
	/**
	 * One divider view per kept clip, in order; the last entry marks the end of the last clip and
	 * is used by undo.
	 */
	private ArrayList<View> mDividers = new ArrayList<>();
	private int mScreenWidth;
	/**
	 * Effective limit in ms, e.g. a 12 s track gives 12000 and a 45 s track gives 30000.
	 */
	private long mMaxTimeLen = MAX_DURATION;
	/**
	 * Sum of the durations of all kept clips; a new clip's time is added to it when the clip
	 * stops, and undo subtracts from it.
	 */
	private long mRecordTimeOffset = 0;
	private LrcView mLrcView;
	private FilterDetail mCurDetail;
	private ArrayList<FilterDetail> mUserFilters;
	private BgmDecoderThread mAudioDecoder;
	private PlayPhoneCallListener mMyPhoneCallListener;
	/**
	 * True when the previous session filled the limit automatically; it blocks a new start until a
	 * clip is undone.
	 */
	private boolean mLastFinishAuto = false;
	/**
	 * Set while composition runs; it stops updateProgresBar, onRecordComplete and the next button
	 * from acting twice, and each failure path clears it.
	 */
	private boolean mHandlingNext = false;
	/**
	 * Yellow highlight over the last clip shown after the first undo tap; it is removed on the
	 * second tap or when recording starts.
	 */
	private View mDelTagView;
	/**
	 * Clip file paths, index-aligned with mVideoDurationList; both lists grow together in
	 * onRecordStop and shrink together in delLastPeriod.
	 */
	private ArrayList<String> mVideoPaths;
	private ArrayList<Long> mVideoDurationList;
	/**
	 * True when the screen was reopened with existing clips and nothing has changed since; next
	 * and close then only finish without recomposing.
	 */
	private boolean mNoChangeOnEdit = false;
	/**
	 * Wall-clock time of the last start tap, used to refuse a pause less than one second later.
	 */
	private long mLastStartTime;
	/**
	 * First undo tap sets this and highlights; the second tap deletes.
	 */
	private boolean mWaitDel = false;
	/**
	 * True when the user tapped next rather than the limit ending the session; it is sent to the
	 * release screen, which inverts it into mLastFinishAuto on return.
	 */
	private boolean mNextOnUser;
	/**
	 * Live total of kept plus current recording in ms; it drives the bar, the timer text and the
	 * length of audio to decode.
	 */
	private long mRecordedTime;

	/**
	 * Registered in MvDiyCenterMgr's callback list in onCreate and removed in onDestroy, so the
	 * shared flow can close this screen.
	 */
	@Override
	public void onCallFinish() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MvDiyCenterMgr.getInstance().mCallBacks.add(this);
		setContentView(R.layout.biz_mvdiy_video_record_activity);

		Intent intent = getIntent();
		// The extra defaults to true, so a fresh start without it gives false; a session that
		// ended by reaching the limit reopens as full.
		mLastFinishAuto = !getIntent().getBooleanExtra("key_video_end_by_user", true);
		// Everything below needs the track; without one the activity finishes at once and skips
		// all view setup.
		mBgmItem = (RingResItem) intent.getSerializableExtra("key_diy_bgm");
		if (mBgmItem != null) {
			mLocalPlayItem = new LocalMusicItem(mBgmItem.audioPath);
			// Limit is the shorter of the track and 30 s, e.g. a 20 s track gives 20000.
			mMaxTimeLen = mBgmItem.duration * 1000 > MAX_DURATION ? MAX_DURATION : mBgmItem.duration * 1000;

			mBgmDurTv = (TextView) findViewById(R.id.bgm_duration);
			mLrcView = (LrcView) findViewById(R.id.lrc_view);
			String lrcPath = mBgmItem.lrcPath;
			// The lyric view stays only when the path is set and the file exists with non-zero
			// length; otherwise it is hidden.
			if (StringUtil.isNotEmpty(lrcPath)) {
				File lrcFile = new File(lrcPath);
				boolean exist = lrcFile.exists();
				long fileSize = lrcFile.length();
				if (exist && fileSize > 0) {
					mLrcView.loadLrc(lrcFile);
				} else {
					mLrcView.setVisibility(View.GONE);
				}
			} else {
				mLrcView.setVisibility(View.GONE);
			}

			rateRelativeLayout = (RateRelativeLayout) findViewById(R.id.rate_rllyt);
			cameraCaptureView = (CameraCaptureView) findViewById(R.id.camera_view);
			mSwitchCameraIv = (ImageView) findViewById(R.id.switch_camera_iv);
			mSwitchCameraIv.setOnClickListener(this);
			mCloseTv = (ImageView) findViewById(R.id.close_iv);
			mCloseTv.setOnClickListener(this);

			mRecordTimePb = (ProgressBar) findViewById(R.id.record_pb);
			mPeriodDividerContainer = (FrameLayout) findViewById(R.id.record_pb_divider_llyt);

			mRecordSwitch = (ImageView) findViewById(R.id.record_switch_iv);
			mRecordSwitch.setOnClickListener(this);
			mRateIv_3_4 = (ImageView) findViewById(R.id.rate4_3);
			mRateIv_3_4.setOnClickListener(this);
			mRateIv_1_1 = (ImageView) findViewById(R.id.rate1_1);
			mRateIv_1_1.setOnClickListener(this);
			mRateIv_16_9 = (ImageView) findViewById(R.id.rate9_16);
			mRateIv_16_9.setOnClickListener(this);
			mRateIv_1_1.setImageResource(R.mipmap.biz_mvdiy_rate_1_1_sel);
			mRateLayout = findViewById(R.id.video_rate_llyt);

			mNextIv = (ImageView) findViewById(R.id.record_complete);
			mNextIv.setOnClickListener(this);
			mUndoIv = (ImageView) findViewById(R.id.record_undo);
			mUndoIv.setOnClickListener(this);
			mFilterRight = (ImageView) findViewById(R.id.record_filter);
			mFilterTop = (ImageView) findViewById(R.id.record_filter_above);

			mFilterRight.setVisibility(View.VISIBLE);
			mFilterTop.setVisibility(View.GONE);
			mFilterRight.setOnClickListener(this);
			mFilterTop.setOnClickListener(this);

			// On reopening, the last filter used becomes current; a fresh session starts with an
			// empty list and the beauty filter.
			mUserFilters = (ArrayList<FilterDetail>) getIntent().getSerializableExtra("key_video_filter_ids");
			if (ListUtils.isNotEmpty(mUserFilters)) {
				mCurDetail = mUserFilters.get(mUserFilters.size() - 1);
			} else {
				mUserFilters = new ArrayList<>();
				mCurDetail = new FilterDetail(GPUFilterType.FILTER_MAGIC_BEAUTY, "美肤", false,
						R.mipmap.biz_mvdiy_filter_beauty, R.mipmap.biz_mvdiy_filter_beauty_sel);
			}

			// Restores progress from earlier clips, e.g. 12000 of 30000 gives 40%; a session that
			// ended automatically shows 100% even if the saved total is a little short.
			mRecordTimeOffset = getIntent().getLongExtra("key_video_duration", 0);
			long useMills = mRecordTimeOffset;
			if (mLastFinishAuto) {
				useMills = mMaxTimeLen;
			}
			int percent = (int) (useMills * 1.0f / mMaxTimeLen * 100);
			mRecordTimePb.setProgress(percent);

			// Formats mm:ss with zero padding, e.g. 12000 ms gives "00:12".
			int minute = (int) (useMills / 1000 / 60);
			int sec = (int) (useMills / 1000 % 60);
			String minString;
			String secString;
			if (minute >= 10) {
				minString = String.valueOf(minute);
			} else {
				minString = "0" + minute;
			}
			if (sec >= 10) {
				secString = String.valueOf(sec);
			} else {
				secString = "0" + sec;
			}
			mBgmDurTv.setText(String.format("%s:%s", minString, secString));

			// Present paths mean the screen is being reopened with earlier clips, which counts as
			// unchanged until the user records or undoes.
			mVideoPaths = (ArrayList<String>) getIntent().getSerializableExtra("key_video_paths");
			if (mVideoPaths == null) {
				mVideoPaths = new ArrayList<>();
			} else {
				mNoChangeOnEdit = true;
			}
			mVideoDurationList = (ArrayList<Long>) getIntent().getSerializableExtra("key_video_period_duration");
			if (mVideoDurationList == null) {
				mVideoDurationList = new ArrayList<>();
			} else {
				// Divider positions are running totals, e.g. durations [4000, 6000] place dividers
				// at 4000 and 10000.
				long duration = 0;
				for (Long aLong : mVideoDurationList) {
					duration += aLong;
					appendPeriodDivider(duration);
				}
			}

			// With earlier clips the screen opens in the paused state; the ratio picker is hidden
			// because the clips already share one size.
			if (mRecordTimeOffset > 0) {
				mRateLayout.setVisibility(View.INVISIBLE);
				mRecordSwitch.setImageResource(R.mipmap.biz_mvdiy_start_record);
				mUndoIv.setVisibility(View.VISIBLE);
				mNextIv.setVisibility(View.VISIBLE);
				mSwitchCameraIv.setVisibility(View.VISIBLE);
				mCloseTv.setVisibility(View.VISIBLE);
				mFilterRight.setVisibility(View.INVISIBLE);
				mFilterTop.setVisibility(View.VISIBLE);
			}

			mRecordedTime = mRecordTimeOffset;
			mLrcView.updateTime(mRecordTimeOffset);
			// Runs last because its callbacks read the lists, offset and limit set above.
			initCameraView();
		} else {
			finish();
		}
	}

	/**
	 * Applies the saved camera and aspect ratio and installs the recorder callbacks; the preview
	 * itself is resumed later, by onCameraGranted after the camera permission is granted.
	 */
	private void initCameraView() {
		// 判断设备是否支持摄像头
		if (!cameraCaptureView.hasCamera()) {
			Toast.makeText(getApplicationContext(), "当前设备不支持拍摄", Toast.LENGTH_LONG).show();
		} else {
			int curId = getIntent().getIntExtra("key_camera_facingid", Camera.CameraInfo.CAMERA_FACING_FRONT);
			cameraCaptureView.setCurrentCameraId(curId);

			// 设置高质量图片
			cameraCaptureView.configRecordQualityType(CameraCaptureView.RecordQualityType.TYPE_HIGH);

			// Unlike the ratio buttons in onClick, these branches do not resume the preview, since
			// onResume does that after the permission check.
			mRateType = getIntent().getIntExtra("key_video_rate", TYPE_1_1);
			switch (mRateType) {
				case TYPE_1_1:
					cameraCaptureView.onPause();
					RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) mLrcView.getLayoutParams();
					lparams.setMargins(0, 0, 0, 0);
					mRateIv_1_1.setImageResource(R.mipmap.biz_mvdiy_rate_1_1_sel);
					mRateIv_3_4.setImageResource(R.mipmap.biz_mvdiy_rate_3_4_nor);
					mRateIv_16_9.setImageResource(R.mipmap.biz_mvdiy_rate_16_9_nor);
					mRateType = TYPE_1_1;
					rateRelativeLayout.setRate(1);
					cameraCaptureView.configRecordSize(720, 720);
					break;
				case TYPE_3_4:
					RelativeLayout.LayoutParams lparams3_4 = (RelativeLayout.LayoutParams) mLrcView.getLayoutParams();
					lparams3_4.setMargins(0, 0, 0, 0);
					cameraCaptureView.onPause();
					mRateIv_1_1.setImageResource(R.mipmap.biz_mvdiy_rate_1_1_nor);
					mRateIv_3_4.setImageResource(R.mipmap.biz_mvdiy_rate_3_4_sel);
					mRateIv_16_9.setImageResource(R.mipmap.biz_mvdiy_rate_16_9_nor);
					mRateType = TYPE_3_4;
					rateRelativeLayout.setRate(1.3333f);
					cameraCaptureView.configRecordSize(720, 540);
					break;
				case TYPE_16_9:
					RelativeLayout.LayoutParams lparams16_9 = (RelativeLayout.LayoutParams) mLrcView.getLayoutParams();
					lparams16_9.setMargins(0, DisplayUtil.dip2px(60, this), 0, 0);
					cameraCaptureView.onPause();
					mRateIv_1_1.setImageResource(R.mipmap.biz_mvdiy_rate_1_1_nor);
					mRateIv_3_4.setImageResource(R.mipmap.biz_mvdiy_rate_3_4_nor);
					mRateIv_16_9.setImageResource(R.mipmap.biz_mvdiy_rate_16_9_sel);
					mRateType = TYPE_16_9;
					rateRelativeLayout.setRate(0.5625f);
					cameraCaptureView.configRecordSize(720, 1280);
					break;
			}
			// Asks for onRecordProcessing every 300 ms of recording.
			cameraCaptureView.configIntervalNotifyRecordProcessing(300);
			cameraCaptureView.setOnRecordStatusChangedListener(new CameraCaptureView.OnRecordStatusChangedListener() {
				@Override
				public void onRecordStop(CameraCaptureView cameraCaptureView, File outputFile, long recordTime) {
					if (recordTime < 1000) {
						mRecordedTime = mRecordTimeOffset;
						VideoRecordActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (ListUtils.isEmpty(mVideoPaths)) {
									mUndoIv.setVisibility(View.INVISIBLE);
									mFilterRight.setVisibility(View.VISIBLE);
									mFilterTop.setVisibility(View.GONE);
									mNextIv.setVisibility(View.INVISIBLE);
									mRateLayout.setVisibility(View.VISIBLE);
									mSwitchCameraIv.setVisibility(View.VISIBLE);
									mCloseTv.setVisibility(View.VISIBLE);

									mNextOnUser = false;
									mUserFilters.clear();
									mHasVipFiler = false;
									mLastFinishAuto = false;
								}
								updateProgresBar();
								mHandler.removeMessages(MSG_UPDATE_PRO);
							}
						});

					} else {
						// A kept clip extends the offset, e.g. offset 8000 with a 5000 ms clip
						// gives 13000, and a divider is drawn at 13000.
						mRecordedTime = mRecordTimeOffset + recordTime;
						mVideoDurationList.add(recordTime);
						mVideoPaths.add(outputFile.getAbsolutePath());
						mRecordTimeOffset = mRecordedTime;

						VideoRecordActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateProgresBar();
								mHandler.removeMessages(MSG_UPDATE_PRO);
								appendPeriodDivider(mRecordedTime);
							}
						});
					}
					// Every stop halts the track and the lyric loop, whatever the clip's length.
					Logger.log().e("去拍", "录制结束");
					PlayerService player = OldPlayerHelper.getInstance().getPlayer();
					if (player != null) {
						player.stop();
					}
					mHandler.removeMessages(MSG_UPDATE_LRC);
				}

				@Override
				public void onRecordStart(CameraCaptureView cameraCaptureView) {
					Logger.log().e("去拍", "录制开始");
					PlayerService player = OldPlayerHelper.getInstance().getPlayer();
					if (player != null) {
						mLocalPlayItem.setStartMills((int) mRecordTimeOffset);
						player.play(mLocalPlayItem);
						mHandler.sendEmptyMessage(MSG_UPDATE_LRC);
					}
					// Resets the live total to the offset so the new clip counts from the end of
					// the kept ones.
					mRecordedTime = mRecordTimeOffset;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mRecordSwitch.setImageResource(R.mipmap.biz_mvdiy_pause_record);
							mRateLayout.setVisibility(View.INVISIBLE);
							mUndoIv.setVisibility(View.INVISIBLE);
							mNextIv.setVisibility(View.INVISIBLE);
							mFilterRight.setVisibility(View.INVISIBLE);
							mFilterTop.setVisibility(View.GONE);
							mSwitchCameraIv.setVisibility(View.INVISIBLE);
							mCloseTv.setVisibility(View.INVISIBLE);
						}
					});
				}

				@Override
				public void onRecordResume(CameraCaptureView cameraCaptureView, long recordTime) {
					Logger.log().e("去拍", "录制继续");
					PlayerService player = OldPlayerHelper.getInstance().getPlayer();
					if (player != null) {
						player.resume();
						mHandler.removeMessages(MSG_UPDATE_LRC);
						mHandler.sendEmptyMessage(MSG_UPDATE_LRC);
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mRecordSwitch.setImageResource(R.mipmap.biz_mvdiy_pause_record);
							mRateLayout.setVisibility(View.INVISIBLE);
							mUndoIv.setVisibility(View.INVISIBLE);
							mNextIv.setVisibility(View.INVISIBLE);
							mFilterRight.setVisibility(View.INVISIBLE);
							mFilterTop.setVisibility(View.GONE);
							mSwitchCameraIv.setVisibility(View.INVISIBLE);
							mCloseTv.setVisibility(View.INVISIBLE);
						}
					});
				}

				// recordTime counts only the current clip; the total is added to the offset and
				// compared with the limit to end the session automatically.
				@Override
				public void onRecordProcessing(CameraCaptureView cameraCaptureView, long recordTime) {
					// recordTime: 本次录制时间（不含之前已经录制了）
					if (mRecordTimeOffset > 0 && recordTime > mMaxTimeLen) {
						// 有偏移时，超过已拍时长
					} else {
						long total = recordTime + mRecordTimeOffset;
						// Only forward steps under one second are taken, so a jump is ignored,
						// e.g. 10000 to 10300 is kept and 10000 to 12000 is not.
						if (total - mRecordedTime < 1000) {
							mRecordedTime = total;
						}

						// Fires on every 300 ms tick past the limit; onRecordComplete returns
						// early once mHandlingNext is set, so composition starts only once.
						if (mRecordedTime > mMaxTimeLen) {
							VideoRecordActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									onRecordComplete(true);
								}
							});

						}
					}
				}

				@Override
				public void onRecordPaused(CameraCaptureView cameraCaptureView, long totalDuration) {
					mRecordedTime = mRecordTimeOffset + totalDuration;
					Logger.log().e("去拍", "录制暂停");
					PlayerService player = OldPlayerHelper.getInstance().getPlayer();
					if (player != null) {
						player.pause();
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mRecordSwitch.setImageResource(R.mipmap.biz_mvdiy_start_record);
							mUndoIv.setVisibility(View.VISIBLE);
							mNextIv.setVisibility(View.VISIBLE);
							mSwitchCameraIv.setVisibility(View.VISIBLE);
							mCloseTv.setVisibility(View.VISIBLE);
							mFilterRight.setVisibility(View.INVISIBLE);
							mFilterTop.setVisibility(View.VISIBLE);
						}
					});
				}
			});
		}
	}

	/**
	 * Moves the lyrics to the player's position only while it plays, then reschedules itself in
	 * 300 ms whatever the state.
	 */
	private void updateLrcTime() {
		PlayerService player = OldPlayerHelper.getInstance().getPlayer();
		if (player.getPlayState() == PlayState.PLAYING) {
			long time = player.getCurrentTime();
			mLrcView.updateTime(time);
		}
		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LRC, 300);
	}

	/**
	 * The dialog is built once with the filter current at that time and reused afterwards;
	 * cancelling it is routed to onCancel.
	 */
	private void showFilterSelecter() {
		if (mFilterSelectDialog == null) {
			mFilterSelectDialog = new FilterSelectDialog(this, this, mCurDetail);
			mFilterSelectDialog.setOnCancelListener(this);
		}
		mFilterSelectDialog.show();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (dialog == mFilterSelectDialog) {
			cameraCaptureView.setFilter(mCurDetail.filterType);
		}
	}

	@Override
	public void onClickFilter(FilterDetail filterDetail, int pos) {
		cameraCaptureView.setFilter(filterDetail.filterType);
	}

	@Override
	public void onConfirmFiler(FilterDetail filterDetail, int which) {
		// The confirmed filter is used by later clips and is added to mUserFilters when the next
		// clip starts.
		mCurDetail = filterDetail;
		statFilter(which);

	}

	/**
	 * Reports the confirmed filter with the current size and whole seconds shot, e.g. 13500 ms
	 * gives 13; d_vipfilter is "0" for a VIP filter and "1" otherwise.
	 */
	private void statFilter(int which) {
		HashMap<String, String> logMap = new HashMap<>();
		logMap.put("d_srcpage", "0401");
		logMap.put("d_size", String.valueOf(mRateType));
		logMap.put("d_shottime", String.valueOf((int) (mRecordedTime / 1000)));
		logMap.put("d_filterid", String.valueOf(mCurDetail.filterType));
		logMap.put("d_filtername", mCurDetail.filterDesc);
		logMap.put("d_filterorder", String.valueOf(which));
		logMap.put("d_vipfilter", String.valueOf(mCurDetail.vip ? "0" : "1"));
		logMap.put("d_actsrcpage", MvDiyCenterMgr.getInstance().d_actsrcpage);
		logMap.put("d_actsrcentry", MvDiyCenterMgr.getInstance().d_actsrcentry);
		logMap.put("d_actsrcentryid", MvDiyCenterMgr.getInstance().d_actsrcentryid);
		StatsHelper.onOptEvent("FT28006", logMap);
	}

	/**
	 * Reports the result of composition: null reason on success, a short reason string on failure.
	 */
	private void statMuxerResult(boolean suc, String failReason) {
		HashMap<String, String> logMap = new HashMap<>();
		logMap.put("d_srcpage", "0401");
		logMap.put("d_size", String.valueOf(mRateType));
		logMap.put("d_shottime", String.valueOf((int) (mRecordedTime / 1000)));
		logMap.put("d_filterid", String.valueOf(mCurDetail.filterType));
		logMap.put("d_filtername", mCurDetail.filterDesc);

		logMap.put("d_ringno", mBgmItem.id);
		logMap.put("d_singer", mBgmItem.singer);
		logMap.put("d_ringname", mBgmItem.title);
		logMap.put("d_authorid", mBgmItem.usid);
		logMap.put("d_lrc", StringUtil.isEmptyOrWhiteBlack(mBgmItem.lrc) ? "0" : "1");
		logMap.put("d_result", suc ? "0" : "1");
		logMap.put("d_reason", failReason);
		logMap.put("d_endtype", mNextOnUser ? "1" : "0");
		// Pauses are counted as clips minus one, e.g. three clips give 2.
		logMap.put("d_pauseno", String.valueOf(mVideoPaths.size() - 1));

		// Joins the distinct filters in first-use order with "|", e.g. two filters give "id1|id2"
		// and an empty list gives "".
		StringBuilder fids = new StringBuilder();
		StringBuilder fnames = new StringBuilder();
		final int fsize = mUserFilters.size();
		for (int i = 0; i < fsize; i++) {
			fids.append(mUserFilters.get(i).filterType);
			fnames.append(mUserFilters.get(i).filterDesc);
			if (fsize > i + 1) {
				fids.append("|");
				fnames.append("|");
			}
		}
		logMap.put("d_filterno", String.valueOf(fsize));
		logMap.put("d_vipfilter", mHasVipFiler ? "0" : "1");
		logMap.put("d_filterid", fids.toString());
		logMap.put("d_filtername", fnames.toString());
		logMap.put("d_actsrcpage", MvDiyCenterMgr.getInstance().d_actsrcpage);
		logMap.put("d_actsrcentry", MvDiyCenterMgr.getInstance().d_actsrcentry);
		logMap.put("d_actsrcentryid", MvDiyCenterMgr.getInstance().d_actsrcentryid);
		StatsHelper.onOptEvent("FT28008", logMap);
	}

	/**
	 * 更新录制进度条
	 */
	private void updateProgresBar() {
		// While composing, the bar keeps the full state set by onRecordComplete and the loop stops
		// here.
		if(mHandlingNext) return;

		Logger.log().e("去拍", "录制时间：" + mRecordedTime);
		// Rounded percent of the limit, e.g. 13000 of 30000 gives 43.
		int percent = Math.round(mRecordedTime * 100.f / mMaxTimeLen);
		Logger.log().e("去拍", "录制进度：" + percent + "%");
		mRecordTimePb.setProgress(percent);

		// Reschedules itself every 300 ms; the loop ends when MSG_UPDATE_PRO or all handler
		// messages are removed.
		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PRO, 300);

		int min = (int) (mRecordedTime / 1000 / 60);
		int sec = (int) (mRecordedTime / 1000 % 60);
		String minString;
		String secString;
		if (min >= 10) {
			minString = String.valueOf(min);
		} else {
			minString = "0" + min;
		}
		if (sec >= 10) {
			secString = String.valueOf(sec);
		} else {
			secString = "0" + sec;
		}
		Logger.log().e("去拍", "时间字符 ：" + minString + ":" + secString);
		mBgmDurTv.setText(minString + ":" + secString);
	}

	/**
	 * Holds the activity weakly so queued messages do not keep it alive; onPause and onDestroy
	 * remove pending messages.
	 */
	private static class RecordHandler extends Handler {

		private WeakReference<VideoRecordActivity> mRef;

		public RecordHandler(VideoRecordActivity activity) {
			mRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			VideoRecordActivity activity = mRef.get();
			switch (msg.what) {
				case MSG_UPDATE_PRO: {
					activity.updateProgresBar();
				}
				break;
				case MSG_UPDATE_LRC: {
					activity.updateLrcTime();
				}
				break;
				default:
					break;
			}
		}
	}

	/**
	 * Reuses one dialog, so msg is only used when the dialog is first built; it cannot be
	 * cancelled by the user.
	 */
	private void showWaitingDialog(String msg, DialogInterface.OnCancelListener cancelListener) {

		if (mWaitingDialog == null) {
			mWaitingDialog = new KuyinWaitingDialog(this, msg);
		}
		mWaitingDialog.setCancelable(false);
		mWaitingDialog.setOnCancelListener(cancelListener);
		mWaitingDialog.show();
	}

	/**
	 * Starts composition: recording stops, the handler loops are cleared and decoding of the track
	 * begins, with onDecodeResult picking up the result.
	 */
	public void onRecordComplete(boolean recordAuto) {
		if(mHandlingNext) return;

		// The decoder gets the live total before the auto branch below clamps it to the limit.
		mAudioDecoder = new BgmDecoderThread(mBgmItem.audioPath, mRecordedTime, this);
		showWaitingDialog("准备合成", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHandlingNext = false;

				mAudioDecoder.cancel();
			}
		});
		// Stopping sends the last clip through onRecordStop, which appends it to the lists used
		// for joining.
		cameraCaptureView.stopRecord();
		mHandlingNext = true;
		mHandler.removeCallbacksAndMessages(null);
		mAudioDecoder.start();
		if (recordAuto) {
			Log.e("录制时间", "time:" + mMaxTimeLen);
			mRecordedTime = mMaxTimeLen;

			// Time text assumes less than a minute, which holds since the limit is at most 30 s,
			// e.g. 30000 gives "00:30" and 8000 gives "00:08".
			int duration = (int) (mMaxTimeLen / 1000);
			Log.e("录制时间", "duration:" + duration);
			if (duration >= 10) {
				mBgmDurTv.setText("00:" + duration);
			} else {
				mBgmDurTv.setText("00:0" + duration);
			}
			mRecordTimePb.setProgress(mRecordTimePb.getMax());
		}
		mRecordSwitch.setImageResource(R.mipmap.biz_mvdiy_start_record);
		mNextIv.setVisibility(View.VISIBLE);
		mUndoIv.setVisibility(View.VISIBLE);
		mFilterRight.setVisibility(View.INVISIBLE);
		mFilterTop.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v == mSwitchCameraIv) {
			// Toggles facing based on the current camera id, then reapplies the current filter to
			// the new camera.
			if (cameraCaptureView.getCurrentCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				cameraCaptureView.switchCameraToBack();
			} else {
				cameraCaptureView.switchCameraToFront();
			}
			// 切换设置滤镜
			cameraCaptureView.setFilter(mCurDetail.filterType);
		} else if (v == mCloseTv) {
			close();
		} else if (v == mRecordSwitch) {
			if (!mIsRecording) {
				// A full session cannot record more until a clip is undone.
				if (mLastFinishAuto) {
					Toast.makeText(this, "拍满了，请删除视频后再拍", Toast.LENGTH_LONG).show();
				} else {
					// Starting a clip cancels a pending undo and marks the session as changed.
					mWaitDel = false;
					if (mDelTagView != null) {
						mPeriodDividerContainer.removeView(mDelTagView);
						mDelTagView = null;
					}
					mNoChangeOnEdit = false;
					// A missing output file is created first; if that fails, recording does not
					// start.
					String path = FolderMgr.getInstance().getMvDiyTmpVideoPath();
					File file = new File(path);
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							Toast.makeText(this, "文件不存在，无法拍摄", Toast.LENGTH_LONG).show();
							return;
						}
					}
					cameraCaptureView.configOutputFile(file);
					// 开始录制
					cameraCaptureView.startRecord();
					// Starts the progress loop right away instead of waiting for the first tick.
					updateProgresBar();
					mIsRecording = true;
					// The VIP flag only moves from false to true here, and each filter is added
					// once in first-use order.
					if (!mHasVipFiler) {
						mHasVipFiler = mCurDetail.vip;
					}
					if (!mUserFilters.contains(mCurDetail)) {
						mUserFilters.add(mCurDetail);
					}

					// Start time used to enforce a minimum clip length of one second.
					mLastStartTime = System.currentTimeMillis();
				}
			} else {
				// Pause is refused within 1 s of start, and also when less than 1 s is left, e.g.
				// 29500 of 30000, so the automatic completion ends the session.
				if (System.currentTimeMillis() - mLastStartTime < 1000) {
					Toast.makeText(this, "每次都要拍至少1s哦~", Toast.LENGTH_SHORT).show();
				} else {
					if (mMaxTimeLen - mRecordedTime >= 1000) {
						Log.e("去拍", "暂停");
						mHandler.removeCallbacksAndMessages(null);
						cameraCaptureView.stopRecord();
						mIsRecording = false;

						mRecordSwitch.setImageResource(R.mipmap.biz_mvdiy_start_record);
						mUndoIv.setVisibility(View.VISIBLE);
						mNextIv.setVisibility(View.VISIBLE);
						mFilterRight.setVisibility(View.INVISIBLE);
						mFilterTop.setVisibility(View.VISIBLE);
						mSwitchCameraIv.setVisibility(View.VISIBLE);
						mCloseTv.setVisibility(View.VISIBLE);
					}
				}
			}
		} else if (v == mRateIv_1_1) {
			// Each ratio button acts only when its ratio is not already selected: the preview is
			// paused, the size changed, the layout redone, then the preview is resumed and the
			// filter reapplied.
			if (mRateType != TYPE_1_1) {
				cameraCaptureView.onPause();
				RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) mLrcView.getLayoutParams();
				lparams.setMargins(0, 0, 0, 0);
				mRateIv_1_1.setImageResource(R.mipmap.biz_mvdiy_rate_1_1_sel);
				mRateIv_3_4.setImageResource(R.mipmap.biz_mvdiy_rate_3_4_nor);
				mRateIv_16_9.setImageResource(R.mipmap.biz_mvdiy_rate_16_9_nor);
				mRateType = TYPE_1_1;

				rateRelativeLayout.setRate(1);
				cameraCaptureView.configRecordSize(720, 720);
				rateRelativeLayout.requestLayout();

				cameraCaptureView.onResume();
				cameraCaptureView.setFilter(mCurDetail.filterType);
			}
		} else if (v == mRateIv_3_4) {
			if (mRateType != TYPE_3_4) {
				RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) mLrcView.getLayoutParams();
				lparams.setMargins(0, 0, 0, 0);
				cameraCaptureView.onPause();
				mRateIv_1_1.setImageResource(R.mipmap.biz_mvdiy_rate_1_1_nor);
				mRateIv_3_4.setImageResource(R.mipmap.biz_mvdiy_rate_3_4_sel);
				mRateIv_16_9.setImageResource(R.mipmap.biz_mvdiy_rate_16_9_nor);
				mRateType = TYPE_3_4;

				rateRelativeLayout.setRate(1.3333f);
				cameraCaptureView.configRecordSize(720, 540);
				rateRelativeLayout.requestLayout();

				cameraCaptureView.onResume();
				cameraCaptureView.setFilter(mCurDetail.filterType);
			}
		} else if (v == mRateIv_16_9) {
			if (mRateType != TYPE_16_9) {
				RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) mLrcView.getLayoutParams();
				lparams.setMargins(0, DisplayUtil.dip2px(60, this), 0, 0);
				cameraCaptureView.onPause();
				mRateIv_1_1.setImageResource(R.mipmap.biz_mvdiy_rate_1_1_nor);
				mRateIv_3_4.setImageResource(R.mipmap.biz_mvdiy_rate_3_4_nor);
				mRateIv_16_9.setImageResource(R.mipmap.biz_mvdiy_rate_16_9_sel);
				mRateType = TYPE_16_9;

				rateRelativeLayout.setRate(0.5625f);
				cameraCaptureView.configRecordSize(720, 1280);
				rateRelativeLayout.requestLayout();
				cameraCaptureView.onResume();
				cameraCaptureView.setFilter(mCurDetail.filterType);
			}
		} else if (v == mNextIv) {
			// Ignored while composition is already running.
			if(mHandlingNext) return;

			if (mNoChangeOnEdit) {
				finish();
			} else {
				mNextOnUser = true;
				// Needs more than 3000 ms in total; exactly 3000 is refused.
				if (mRecordedTime <= 3000) {
					Toast.makeText(this, "最少拍3s哦", Toast.LENGTH_LONG).show();
				} else {
					onRecordComplete(false);
				}
			}
		} else if (v == mUndoIv) {
			askUndo();

		} else if (v == mFilterRight || v == mFilterTop) {
			showFilterSelecter();
		}
	}

	/**
	 * An unchanged reopened session finishes quietly; a reopened session with edits, or a fresh
	 * one with clips, asks first; a fresh one with no clips finishes at once.
	 */
	private void close() {
		statOnBack();
		if (mNoChangeOnEdit) {
			finish();
		} else {
			long lastDuration = getIntent().getLongExtra("key_video_duration", 0);
			if (lastDuration > 0) {
				statOnShowExitDialog();
				CustomAskDialog dlg = new CustomAskDialog(this, "您确定要放弃本次编辑？",
						"退出后内容将不做保留", "确定", "取消", false);
				dlg.setListener(new CustomAskDialog.OnAskDlgListener() {

					@Override
					public void onClickOk() {
						statOnBackEventResult("0");
						finish();
					}

					@Override
					public void onClickCancel() {
						statOnBackEventResult("2");
					}
				});
				dlg.show();
			} else {
				// Discarding a fresh shoot also deletes the temp directory on a background thread
				// before finishing.
				if (mVideoPaths.size() > 0) { // 新拍的
					statOnShowExitDialog();
					CustomAskDialog dlg = new CustomAskDialog(this, null,
							"您确定要放弃本次拍摄？", "确定", "取消", false);
					dlg.setListener(new CustomAskDialog.OnAskDlgListener() {

						@Override
						public void onClickOk() {
							CommonExecuter.run(new Runnable() {
								@Override
								public void run() {
									FolderMgr.getInstance().recursionDeleteFile(
											new File(FolderMgr.getInstance().getTmpDir()));
								}
							});

							statOnBackEventResult("0");
							finish();
						}

						@Override
						public void onClickCancel() {
							statOnBackEventResult("2");
						}
					});
					dlg.show();
				} else {
					finish();
				}
			}
		}
	}

	/**
	 * Undo takes two taps: the first highlights the last clip and the second deletes it.
	 */
	private void askUndo() {
		if (mWaitDel) {
			delLastPeriod();
			mWaitDel = false;
		} else {
			mWaitDel = true;
			tagLastPeriod();
		}
	}

	/**
	 * Covers the last segment in yellow: with two or more dividers it spans from the right of the
	 * previous one to the left of the last one, and with one it spans from the left edge to that
	 * divider; no dividers means no highlight.
	 */
	private void tagLastPeriod() {
		if (!ListUtils.isEmpty(mDividers)) {
			final int size = mDividers.size();
			mDelTagView = new View(this);
			mDelTagView.setBackgroundColor(Color.YELLOW);
			mPeriodDividerContainer.addView(mDelTagView);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mDelTagView.getLayoutParams();
			if (size > 1) {
				View tail = mDividers.get(size - 1);
				View preTail = mDividers.get(size - 2);

				int[] loc1 = new int[2];
				tail.getLocationOnScreen(loc1);
				int[] loc2 = new int[2];
				preTail.getLocationOnScreen(loc2);

				lp.width = tail.getLeft() - preTail.getRight();
				lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
				lp.setMargins(loc2[0] + preTail.getWidth(), 0, 0, 0);
			} else {
				View tail = mDividers.get(size - 1);

				int[] loc1 = new int[2];
				tail.getLocationOnScreen(loc1);
				lp.width = loc1[0];
				lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
			}
			mDelTagView.setLayoutParams(lp);
		}
	}

	/**
	 * Removes the last clip and rolls the state back to the end of the one before, e.g. offset
	 * 13000 minus a 5000 ms clip gives 8000 and 27%.
	 */
	private void delLastPeriod() {
		mNoChangeOnEdit = false;
		// Clearing this lets a session that had filled the limit record again.
		mLastFinishAuto = false;
		if (!ListUtils.isEmpty(mVideoPaths)) {
			mVideoPaths.remove(mVideoPaths.size() - 1);
			mRecordTimeOffset -= mVideoDurationList.remove(mVideoDurationList.size() - 1);
			if (ListUtils.isNotEmpty(mDividers)) {
				View view = mDividers.remove(mDividers.size() - 1);
				mPeriodDividerContainer.removeView(view);
			}

			int percent = Math.round(mRecordTimeOffset * 100.f / mMaxTimeLen);
			mRecordTimePb.setProgress(percent);

			int min = (int) (mRecordTimeOffset / 1000 / 60);
			int sec = (int) (mRecordTimeOffset / 1000 % 60);
			String minString;
			String secString;
			if (min >= 10) {
				minString = String.valueOf(min);
			} else {
				minString = "0" + min;
			}
			if (sec >= 10) {
				secString = String.valueOf(sec);
			} else {
				secString = "0" + sec;
			}
			mBgmDurTv.setText(String.format("%s:%s", minString, secString));
			mRecordedTime = mRecordTimeOffset;
			// Clears any pending progress or lyric loop so the display stays at the rolled-back
			// time.
			mHandler.removeCallbacksAndMessages(null);
			mLrcView.updateTime(mRecordTimeOffset);
			// With no clips left the screen returns to its fresh state, the ratio picker included.
			if (mVideoPaths.isEmpty()) {
				mUndoIv.setVisibility(View.INVISIBLE);
				mFilterRight.setVisibility(View.VISIBLE);
				mFilterTop.setVisibility(View.GONE);
				mNextIv.setVisibility(View.INVISIBLE);
				mRateLayout.setVisibility(View.VISIBLE);
				mSwitchCameraIv.setVisibility(View.VISIBLE);
				mCloseTv.setVisibility(View.VISIBLE);

				mNextOnUser = false;
				mUserFilters.clear();
				mHasVipFiler = false;
				mLastFinishAuto = false;
			}

			if (mDelTagView != null) {
				mPeriodDividerContainer.removeView(mDelTagView);
				mDelTagView = null;
			}
		}
	}

	@Override
	public void onDecodeResult(boolean suc, final String pcmPath, AudioParam audioParam) {
		if (!suc) {
			mHandlingNext = false;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					dismissWaitingDialog();
					statMuxerResult(false, "BGM解码失败");
					Toast.makeText(VideoRecordActivity.this, "背景音处理失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			// Audio settings for the M4A encoder come from the decoded PCM, with a fixed bitrate
			// of 128000.
			final MP4EncoderSoftware.AudioInitInputParams param = new MP4EncoderSoftware.AudioInitInputParams();
			param.bit = audioParam.getBitsPerSample();
			param.bitrate = 128000;
			param.channel = audioParam.getChannelCount();
			param.samplerate = audioParam.getSampleBit();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Keeps the one waiting dialog and only changes its text if it already exists.
					if (mWaitingDialog == null) {
						showWaitingDialog("合成中...请稍后");
					} else {
						mWaitingDialog.updateTips("合成中...请稍后");
					}
				}
			});
			encodeAndMuxer(pcmPath, param, finalFile);
		}
	}

	/**
	 * Runs on a new thread: the PCM is encoded to a timestamp-named M4A in the temp dir, all clips
	 * are joined, and the joined video is muxed with the M4A into outMP4File. Each failure clears
	 * mHandlingNext, logs a reason, shows a toast and closes the dialog.
	 */
	public void encodeAndMuxer(final String pcmInputFile, final MP4EncoderSoftware.AudioInitInputParams audioInitInputParams, final String outMP4File) {
		new Thread() {
			@Override
			public void run() {
				// 先把pcm转码为m4a
				String dirs = FolderMgr.getInstance().getTmpDir();
				String audioFile2 = dirs + System.currentTimeMillis() + ".m4a";
				M4AEncoder m4AEncoder = new M4AEncoder(pcmInputFile, audioInitInputParams, 0, audioFile2);
				m4AEncoder.encode(new M4AEncoder.M4AEncoderListener() {
					@Override
					public void onEncodeSuccess(File outPutFile) {
						try {
							// muxer音视频合成
							// 1、把所有视频进行join
							String output = FolderMgr.getInstance().getMvDiyComposedVideoPath();
							// Joins the clips in list order, which is the order they were
							// recorded.
							VideoComposer videoComposer = new VideoComposer(mVideoPaths, output);
							boolean vsuc = videoComposer.joinVideo();
							if (!vsuc) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mHandlingNext = false;
										dismissWaitingDialog();
										statMuxerResult(false, "视频合并失败");
										Toast.makeText(VideoRecordActivity.this, "合成失败", Toast.LENGTH_LONG).show();
									}
								});
							} else {
								// The temp M4A is deleted after muxing whether or not it
								// succeeded; the PCM is deleted only on success.
								boolean muxing = FFmpegMuxer.muxerMP4(output, false, outPutFile.getAbsolutePath(), outMP4File);
								if (outPutFile.exists()) {
									outPutFile.delete();
								}
								if (muxing) {
									mHandlingNext = false;
									statMuxerResult(true, null);
									final File pcmFile = new File(pcmInputFile);
									if (pcmFile.exists()) {
										pcmFile.delete();
									}

									// The release screen reads files and starts an activity, so it
									// runs on the main thread.
									VideoRecordActivity.this.runOnUiThread(new Runnable() {
										@Override public void run() {
											gotoRelease();
										}
									});
								} else {
									mHandlingNext = false;
									statMuxerResult(false, "音视频合成失败");
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											dismissWaitingDialog();
											Toast.makeText(VideoRecordActivity.this, "合成失败", Toast.LENGTH_LONG).show();
										}
									});
								}
							}
						} catch (Exception e) {
							mHandlingNext = false;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									statMuxerResult(false, "BGM编码失败");
									Toast.makeText(VideoRecordActivity.this, "合成失败", Toast.LENGTH_LONG).show();
									dismissWaitingDialog();
								}
							});
						}
					}

					@Override
					public void onEncodeStart() {

					}

					@Override
					public boolean onEncodeProcessing(int curFrame) {
						return false;
					}

					@Override
					public void onEncodeFailed(int reason) {
						mHandlingNext = false;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								statMuxerResult(false, "BGM编码失败");
								Toast.makeText(VideoRecordActivity.this, "合成失败", Toast.LENGTH_LONG).show();
								dismissWaitingDialog();
							}
						});
					}
				});
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cameraCaptureView != null) {
			cameraCaptureView.stopRecord();
			cameraCaptureView.releaseCamera();
		}
		mHandler.removeCallbacksAndMessages(null);
		MvDiyCenterMgr.getInstance().mCallBacks.remove(this);
		dismissWaitingDialog();
	}

	private static final int REQUEST_CODE_CAMERA = 200;

	@Override protected void onResume() {
		super.onResume();
		// 监听来电状态
		registerListenerEvent();
		// Each resume re-registers the phone listener and rechecks the camera permission; the
		// preview starts only through onCameraGranted.
		checkAndRequestPermissions(getString(R.string.biz_mvdiy_permission_rational_camera),
				REQUEST_CODE_CAMERA, new OnPermissionListener() {
					@Override public void onPermGranted(int reqCode, List<String> perms) {
						if (!ListUtils.isEmpty(perms) && perms.contains(
								Manifest.permission.CAMERA)) {
							onCameraGranted();
						}
					}

					@Override public void onPermDenied(int reqCode, List<String> perms) {
						if (reqCode == REQUEST_CODE_CAMERA) {
							if (!gotoSettingActivity(perms,
									getString(R.string.biz_mvdiy_permission_rational_camera))) {
								Toast.makeText(VideoRecordActivity.this,
										getString(R.string.biz_mvdiy_permission_rational_camera),
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override public void onPermSystemSettingResult(int reqCode) {
						if (reqCode == REQUEST_CODE_CAMERA) {
							if (EasyPermissions.hasPermissions(VideoRecordActivity.this,
									Manifest.permission.CAMERA)) {
								onCameraGranted();
							} else {
								Toast.makeText(VideoRecordActivity.this,
										getString(R.string.biz_mvdiy_permission_rational_camera),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}, Manifest.permission.CAMERA);
	}

	/**
	 * Resumes the preview, then after 500 ms reapplies the filter, choosing the one being
	 * previewed in an open dialog over the confirmed one; if the camera fails to open, the screen
	 * closes.
	 */
	private void onCameraGranted() {
		try {
			cameraCaptureView.onResume();
			mHandler.postDelayed(new Runnable() {
				@Override public void run() {
					if (mFilterSelectDialog != null && mFilterSelectDialog.isShowing()) {
						cameraCaptureView.setFilter(mFilterSelectDialog.getSelDetail().filterType);
					} else {
						cameraCaptureView.setFilter(mCurDetail.filterType);
					}
				}
			}, 500);
		} catch (Throwable th) {
			Toast.makeText(this, "相机打开失败，请检查相关权限或稍后重试", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unRegisterListenerEvent();
		mHandler.removeCallbacksAndMessages(null);
		if (mIsRecording) {
			cameraCaptureView.stopRecord();
			mIsRecording = false;
			mRecordSwitch.setImageResource(R.mipmap.biz_mvdiy_start_record);
			mUndoIv.setVisibility(View.VISIBLE);
			mNextIv.setVisibility(View.VISIBLE);
			mFilterRight.setVisibility(View.INVISIBLE);
			mFilterTop.setVisibility(View.VISIBLE);
			mSwitchCameraIv.setVisibility(View.VISIBLE);
			mCloseTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Saves a thumbnail from finalFile in place of any old one, then passes the full state to the
	 * release screen so it can reopen this screen as it was. The release screen is brought forward
	 * if already open, and this screen finishes.
	 */
	public void gotoRelease() {
		mNextIv.setVisibility(View.INVISIBLE);
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		mmr.setDataSource(finalFile);

		Bitmap bitmap = mmr.getFrameAtTime();

		File tf = new File(videoThumb);
		if (tf.exists()) {
			tf.delete();
		}
		saveBitmap(bitmap, videoThumb);
		Intent i = new Intent(VideoRecordActivity.this, ReleaseMvActivity.class);
		i.putExtra("key_diy_bgm", mBgmItem);
		i.putExtra("key_muxed_video_path", finalFile);
		i.putExtra("key_thumb_path", videoThumb);
		i.putExtra("key_video_has_vip_filter", mHasVipFiler);
		i.putExtra("key_video_paths", mVideoPaths);
		i.putExtra("key_video_period_duration", mVideoDurationList);
		i.putExtra("key_video_duration", mRecordedTime);
		i.putExtra("key_video_filter_ids", mUserFilters);
		i.putExtra("key_video_rate", mRateType);
		i.putExtra("key_video_end_by_user", mNextOnUser);
		// Pause count is clips minus one, matching d_pauseno in statMuxerResult.
		i.putExtra("key_video_pause_count", mVideoPaths.size() - 1);
		i.putExtra("key_camera_facingid", cameraCaptureView.getCurrentCameraId());
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(i);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitingDialog();
				finish();
			}
		});
	}

	/**
	 * Writes the bitmap as JPEG at quality 100; errors are printed and swallowed, and the stream
	 * is closed in finally.
	 */
	public void saveBitmap(Bitmap bm, String filePath) {
		File myCaptureFile = new File(filePath);
		FileOutputStream fos = null;
		try {
			myCaptureFile.createNewFile();
			fos = new FileOutputStream(myCaptureFile);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consum = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mIsRecording) {
				if (System.currentTimeMillis() - mLastStartTime < 1000) {
					Toast.makeText(this, "每次都要拍至少1s哦~", Toast.LENGTH_SHORT).show();
				} else {
					if (mMaxTimeLen - mRecordedTime >= 1000) {
						Log.e("去拍", "暂停");
						mHandler.removeCallbacksAndMessages(null);
						cameraCaptureView.stopRecord();
						mIsRecording = false;

						mRecordSwitch.setImageResource(R.mipmap.biz_mvdiy_start_record);
						mUndoIv.setVisibility(View.VISIBLE);
						mNextIv.setVisibility(View.VISIBLE);
						mFilterRight.setVisibility(View.INVISIBLE);
						mFilterTop.setVisibility(View.VISIBLE);
						mSwitchCameraIv.setVisibility(View.VISIBLE);
						mCloseTv.setVisibility(View.VISIBLE);
					}
				}
			} else {
				close();
			}
		} else {
			consum = super.onKeyDown(keyCode, event);
		}
		return consum;
	}

	/**
	 * 视频拍摄界面点击取消按钮 (field_name=FT28018, d_locpage=0801, d_locname=视频拍摄界面);
	 */
	private void statOnBack() {
		// Fired on every close attempt, before any confirm dialog.
		HashMap<String, String> logMap = new HashMap<>();
		logMap.put("d_locpage", "0801");
		logMap.put("d_locname", "视频拍摄界面");
		logMap.put("d_actsrcpage", MvDiyCenterMgr.getInstance().d_actsrcpage);
		logMap.put("d_actsrcentry", MvDiyCenterMgr.getInstance().d_actsrcentry);
		logMap.put("d_actsrcentryid", MvDiyCenterMgr.getInstance().d_actsrcentryid);
		StatsHelper.onOptEvent("FT28018", logMap);
	}

	/**
	 * 视频拍摄界面点击取消按钮-退出弹窗展示 (field_name=FT28019, d_locpage=0801, d_locname=视频拍摄界面);
	 */
	private void statOnShowExitDialog() {
		// Fired only when a confirm dialog is shown.
		HashMap<String, String> logMap = new HashMap<>();
		logMap.put("d_locpage", "0801");
		logMap.put("d_locname", "视频拍摄界面");
		logMap.put("d_actsrcpage", MvDiyCenterMgr.getInstance().d_actsrcpage);
		logMap.put("d_actsrcentry", MvDiyCenterMgr.getInstance().d_actsrcentry);
		logMap.put("d_actsrcentryid", MvDiyCenterMgr.getInstance().d_actsrcentryid);
		StatsHelper.onOptEvent("FT28019", logMap);
	}

	/**
	 * 0:退出 2：取消
	 */
	private void statOnBackEventResult(String result) {
		// Result is sent as given by the two dialog buttons.
		HashMap<String, String> logMap = new HashMap<>();
		logMap.put("d_locpage", "0801");
		logMap.put("d_locname", "视频拍摄界面");
		logMap.put("d_result", result);
		logMap.put("d_actsrcpage", MvDiyCenterMgr.getInstance().d_actsrcpage);
		logMap.put("d_actsrcentry", MvDiyCenterMgr.getInstance().d_actsrcentry);
		logMap.put("d_actsrcentryid", MvDiyCenterMgr.getInstance().d_actsrcentryid);
		StatsHelper.onOptEvent("FT28020", logMap);
	}

	/**
	 * Synchronized with the check in registerListenerEvent, so a registration still pending on the
	 * executor sees the nulled field and skips registering.
	 */
	private synchronized void unRegisterListenerEvent() {
		if (mMyPhoneCallListener != null) {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				tm.listen(mMyPhoneCallListener, PhoneStateListener.LISTEN_NONE);
			}
			mMyPhoneCallListener = null;
		}
	}

	/**
	 * On ring or off-hook during recording it taps the record switch to pause, so the usual
	 * one-second guards apply; when the call ends it stops the player.
	 */
	private class PlayPhoneCallListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					if (mHandelPhoneIntercept) {
						PlayerService iPlayer = OldPlayerHelper.getInstance().getPlayer();
						if (iPlayer != null) {
							iPlayer.stop();
						}
						mHandelPhoneIntercept = false;
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
				case TelephonyManager.CALL_STATE_RINGING:
					mHandelPhoneIntercept = true;
					if (mIsRecording) {
						mRecordSwitch.performClick();
					}
					break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	/**
	 * Registration runs on an executor; it goes ahead only if this listener is still current,
	 * since onPause may have replaced or cleared it.
	 */
	private void registerListenerEvent() {
		final PlayPhoneCallListener listener = new PlayPhoneCallListener();
		mMyPhoneCallListener = listener;
		CommonExecuter.run(new Runnable() {
			@Override
			public void run() {
				TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				synchronized (VideoRecordActivity.this) {
					if (tm != null && mMyPhoneCallListener == listener) {
						tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
					}
				}
			}
		});
	}

	/**
	 * Places a divider at the given total, snapping totals within 1 s of the limit to the end;
	 * e.g. on a 1080 px screen, 10000 of 30000 gives 360, and with a 3 px line the left margin is
	 * 357 so its right edge sits on the mark.
	 */
	private void appendPeriodDivider(long duration) {
		if (Math.abs(mMaxTimeLen - duration) < 1000) {
			duration = mMaxTimeLen;
		}
		View v = new View(this);
		v.setBackgroundColor(Color.WHITE);
		mPeriodDividerContainer.addView(v);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
		lp.width = DisplayUtil.dip2px(1, this);
		lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
		if (mScreenWidth == 0) {
			mScreenWidth = DeviceInformation.getDeviceWidth(this);
		}
		int lmargin = Math.round(1.f * duration * mScreenWidth / mMaxTimeLen);
		lp.setMargins(lmargin - lp.width, 0, 0, 0);
		v.setLayoutParams(lp);
		mDividers.add(v);
	}
}
