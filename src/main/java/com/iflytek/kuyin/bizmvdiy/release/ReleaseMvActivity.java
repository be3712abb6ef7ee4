/*
 * Collects a title, description, topic labels and a public or private choice for a user-made MV,
 * which is either a recorded video (type 1) or a photo slideshow with background music (any other
 * type), and hands it off for publishing. onCreate and onNewIntent read the work's data from
 * intent extras and from the shared MvDiyCenterMgr singleton, then start a preview in
 * ThemeShowView. The release button checks the title, the network and the local files, passes
 * everything to MvDiyCenterMgr.addReleaseTask and closes the screen. The upload callbacks form a
 * second path: onUploadSuccess splits the uploaded URLs, saveRing first registers a local
 * soundtrack when the ring has no id, requestSave posts the work, and onResponse cleans up files
 * and navigates or broadcasts on success. A phone-state listener registered in onResume and
 * removed in onPause pauses the preview during calls, and each user step is reported through
 * StatsHelper.
 */
package com.iflytek.kuyin.bizmvdiy.release;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.inter.IMVRing;
import com.iflytek.corebusiness.inter.mvdiy.IFinishCallback;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.request.savering.request.SaveRingRequestParams;
import com.iflytek.corebusiness.request.savering.request.SaveRingResult;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.corebusiness.upload.MultiFileOSSUploader;
import com.iflytek.kuyin.bizmvbase.view.ThemeShowView;
import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.kuyin.bizmvdiy.album.SelectPhotoManager;
import com.iflytek.kuyin.bizmvdiy.album.SelectedPhotoViewActivity;
import com.iflytek.kuyin.bizmvdiy.album.model.SelectedPhoto;
import com.iflytek.kuyin.bizmvdiy.instance.MvDiyCenterMgr;
import com.iflytek.kuyin.bizmvdiy.record.VideoRecordActivity;
import com.iflytek.kuyin.bizmvdiy.record.view.FilterDetail;
import com.iflytek.kuyin.bizmvdiy.release.http.SaveMvRequestParams;
import com.iflytek.kuyin.bizmvdiy.release.http.SaveMvResult;
import com.iflytek.kuyin.bizmvdiy.release.label.Label;
import com.iflytek.kuyin.bizmvdiy.release.label.LabelsActivity;
import com.iflytek.kuyin.service.entity.SaveMVRequestProtobuf;
import com.iflytek.kuyin.service.entity.SaveRingRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.CommonExecuter;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.EditTextFilter;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.MD5Helper;
import com.iflytek.lib.utility.NetWorkUtil;
import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.utility.SoftInputManager;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.utility.TextCounter;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.utility.system.FolderMgr;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.CustomAskDialog;
import com.iflytek.lib.view.custom.ResizeLayout;
import com.iflytek.lib.view.dialog.KuyinWaitingDialog;
import com.iflytek.lib.view.inter.ActivityResultTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * 发布视频界面
 */
public class ReleaseMvActivity extends BaseActivity implements DialogInterface.OnCancelListener, View.OnClickListener,
        View.OnTouchListener, IFinishCallback, MultiFileOSSUploader.OnUploadListener, LabelAdapter.OnDelLabelListener,
        OnRequestListener<BaseResult> {
    private static final String TAG = "ReleaseMvActivity";
    /**
     * Preference key read with a default of true, so the tag tip popup shows until the tag button
     * is first tapped, which stores false and keeps it hidden from then on.
     */
    private static final String NEED_ADD_TAG_TIPS = "need_add_tag_tips";
    /**
     * 1 selects the recorded-video path; any other value takes the photo path in onCreate and
     * onNewIntent, while the statistics and background-music code test specifically for 0.
     */
    private int mDiyType; // 创作类型
    private View mReleaseView;// 确认发布按钮
    private EditText mNameEd; // 名称输入框
    private EditText mDescEd;// 描述输入框
    /**
     * Put back on the title label whenever the title editor is collapsed while empty; the
     * description hint below works the same way.
     */
    private String mNameHint = "添加标题（必填）";
    private String mDescHint = "歌曲描述";
    private ThemeShowView mShowView;// 预览视图
    /**
     * In video mode this file must still exist when release is pressed, or doRelease stops with a
     * "file damaged" toast.
     */
    private String mThumbPath; // 缩略图本地地址
    private ImageView mCloseIv; // 退出按钮
    private String mVideoPath; // 视频路径
    private TextView mNameTv; // 名称
    private TextView mDescTv;// 描述
    private TextView mPublicBtn;
    /**
     * Toggled by the public/private button and sent as pub 1 or 0 in requestSave; also passed to
     * addReleaseTask.
     */
    private boolean mPostPublic = true; // 是否公开发布
    /**
     * Cancelled and set to null when the waiting dialog is cancelled.
     */
    private MultiFileOSSUploader mUploadHelper;
    /**
     * Holds whichever request is in flight, either the ring save from saveRing or the work save
     * from requestSave, so onCancel can cancel it.
     */
    private BaseRequest mPostRequest;
    private RingResItem mRingItem; // 配乐
    private TextView mBgmNmTv; // 配乐
    private TextView mEditTv; // 编辑
    private TextView mTagBtn; // 标签
    private View mRootView;// root
    /**
     * Destination paths of the selected photos, rebuilt each time the photo preview is set up;
     * doRelease checks that every one exists and onResponse deletes them after a successful save.
     */
    private ArrayList<String> mPaths; // 图片路径
    /**
     * URLs of the uploaded work files, filled in by onUploadSuccess and sent as the request's url
     * list by requestSave.
     */
    private ArrayList<String> mWorkUrls; // 作品路径
    private ArrayList<Label> mLabels; // 标签
    private RecyclerView mRecyclerView;
    private LabelAdapter mLabelAdapter;
    private String mColId; // 专辑id
    private String mVideoUrl; // 视频路径
    /**
     * First uploaded URL; sent as the cover in requestSave and copied into the broadcast item
     * after success.
     */
    private String mThumbUrl; // 缩略图URL
    private int mCameraId; // 摄像头
    private long mRecordTime; // 录制视频的时间总长
    private ArrayList<FilterDetail> mFilterTypes; // 拍摄的滤镜id
    /**
     * Passed back to the recorder when editing and reported as d_endtype ("1" when true).
     */
    private boolean mNextByUser;// 完成按钮是否被用户点击的
    private int mRateType; // 录制视频分辨率
    private ArrayList<String> mOriginVideoPaths; // 原始视频路径
    private int mPauseNo; // 停顿次数
    private boolean mHasVipFilter;// 是否使用了vip滤镜
    private ImageView mAddTagPopIv;//添加标签提示
    private String mActId; // 活动id
    private String mActNm; // 活动名称
    /**
     * Per-segment durations, only carried through so the recorder can be reopened with the same
     * segments.
     */
    private ArrayList<Long> mVideoDurationMap; // 拍摄时间记录表
    /**
     * The listener currently meant to be registered; registerListenerEvent and
     * unRegisterListenerEvent both lock on the activity around it, so a registration that finishes
     * late can see it was replaced or cleared.
     */
    private PlayPhoneCallListener mMyPhoneCallListener; // 电话监听
    private int mLastTop;// 上一次的高度
    /**
     * Together with the fields below, the values of the last requestSave call; when a new call
     * matches all of them the previous token is sent again instead of a fresh one.
     */
    private String mLastThumbUrl = "";// 上一次提交的缩略图
    private String mLastBgmId = ""; // 上一次提交的背景音乐
    private String mLastToken = "";// 上一次的访问token
    private String mLastName = "";// 上一次提交的名称
    private String mLastDesc = "";// 上一次提交的描述
    private ArrayList<String> mLastUrls; // 上一次提交的作品urls
    private boolean mLastPublic = false;// 上一次提交的是否是公开作品
    /**
     * Audio path for which mLastAudioToken was made; saveRing makes a new token when the path
     * changes.
     */
    private String mLastAudioPath; // 上一次保存的配乐本地路径
    private String mLastAudioToken; // 上一次保存配乐的token
    private PopupWindow mAddTagPopTips;//添加标签提示

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        // Registered as a finish callback so the shared manager can close this screen through
        // onCallFinish; onDestroy removes it again.
        super.onCreate(savedInstanceState);
        MvDiyCenterMgr.getInstance().mCallBacks.add(this);
        setContentView(R.layout.biz_mvdiy_edit_release_activity);
        Intent intent = getIntent();
        // A missing extra defaults to 1, so the video path is taken.
        mDiyType = intent.getIntExtra("key_diy_type", 1);

        mVideoPath = intent.getStringExtra("key_muxed_video_path");
        mThumbPath = intent.getStringExtra("key_thumb_path");
        // Album, campaign id and campaign name come from the shared manager, not the intent, and
        // onNewIntent does not refresh them.
        mColId = MvDiyCenterMgr.getInstance().mColId;
        mActId = MvDiyCenterMgr.getInstance().mActId;
        mActNm = MvDiyCenterMgr.getInstance().mActNm;
        mRingItem = (RingResItem) intent.getSerializableExtra("key_diy_bgm");
        mFilterTypes = (ArrayList<FilterDetail>) intent.getSerializableExtra("key_video_filter_ids");
        mRecordTime = intent.getLongExtra("key_video_duration", 0);
        mRateType = intent.getIntExtra("key_video_rate", 0);
        mOriginVideoPaths = (ArrayList<String>) getIntent().getSerializableExtra("key_video_paths");
        mPauseNo = getIntent().getIntExtra("key_video_pause_count", 0);
        mHasVipFilter = getIntent().getBooleanExtra("key_video_has_vip_filter", false);
        mCameraId = getIntent().getIntExtra("key_camera_facingid", 1);
        mNextByUser = getIntent().getBooleanExtra("key_video_end_by_user", false);
        mVideoDurationMap = (ArrayList<Long>) getIntent().getSerializableExtra("key_video_period_duration");
        /*
         * 预览视图
         */
        mShowView = (ThemeShowView) findViewById(R.id.theme_show_view);
        mShowView.setShowFullSc(false);
        mShowView.setVideoHasVol(true);
        mShowView.setOnClickListener(this);
        // Video mode plays the local file directly with srcType 1 and no separate audio URL; sound
        // comes from the video since volume was enabled above.
        if (mDiyType == 1) {
            MvDetail item = new MvDetail();
            item.localPath = mVideoPath;
            item.srcType = 1;
            mShowView.initAndPlay(1, null, item, null, null, null);
        } else {
            // With no selected photos there is nothing to preview or publish, so the screen closes
            // at once and returns before any other view is set up.
            if (ListUtils.isEmpty(MvDiyCenterMgr.getInstance().mSelectedPhotos)) {
                finish();
                return;
            }
            MvDetail item = new MvDetail();
            item.picUrls = new ArrayList<String>();
            mPaths = new ArrayList<String>();
            for (SelectedPhoto photo : MvDiyCenterMgr.getInstance().mSelectedPhotos) {
                mPaths.add(photo.getDestinationPath());
            }
            item.picUrls = mPaths;
            // The soundtrack prefers the remote URL and falls back to the local file: a ring with
            // url null and audioPath "/x/a.aac" plays "/x/a.aac". mRingItem must be non-null in
            // photo mode.
            item.audiourl = mRingItem.url == null ? mRingItem.audioPath : mRingItem.url;
            item.srcType = 0;
            mShowView.initAndPlay(1, item.audiourl, item, null, null, null);
        }

        /*
         * 退出按钮
         */
        mCloseIv = (ImageView) findViewById(R.id.close_iv);
        mCloseIv.setOnClickListener(this);
        /*
         * 名称和描述默认文字
         */
        mNameTv = (TextView) findViewById(R.id.name_tv);
        mDescTv = (TextView) findViewById(R.id.desc_tv);
        mNameTv.setOnClickListener(this);
        mDescTv.setOnClickListener(this);

        mNameEd = (EditText) findViewById(R.id.name_edtv);
        mDescEd = (EditText) findViewById(R.id.desc_edtv);
        // Caps the title at 20 characters, the limit the tip text names.
        EditTextFilter filter = new EditTextFilter(mNameEd, this, 2, 20);
        filter.setMaxTips("最多可输入20个字");
        filter.setDoReg(false);
        mNameEd.setFilters(new InputFilter[]{filter});
        // setShowSoftInputOnFocus exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mNameEd.setShowSoftInputOnFocus(true);
        }

        // Gaining focus shows the keyboard; losing it hides the keyboard and the editor and copies
        // non-empty text to the label. Empty text leaves the label as it was here, while onClick
        // and onTouch restore the hint.
        mNameEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mNameEd.setCursorVisible(true);
                    SoftInputManager.showSoftInput(ReleaseMvActivity.this, mNameEd);
                } else {
                    SoftInputManager.hideSoftInput(mNameEd);
                    mNameEd.setVisibility(View.GONE);
                    String text = mNameEd.getText().toString();
                    if (StringUtil.isNotEmpty(text)) {
                        mNameTv.setText(text);
                    }
                }
            }
        });

        // Same setup for the description, capped at 150 characters.
        filter = new EditTextFilter(mDescEd, this, 2, 150);
        filter.setMaxTips("最多可输入150个字");
        filter.setDoReg(false);
        mDescEd.setFilters(new InputFilter[]{filter});
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mDescEd.setShowSoftInputOnFocus(true);
        }

        mDescEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mDescEd.setCursorVisible(true);
                    SoftInputManager.showSoftInput(ReleaseMvActivity.this, mDescEd);
                } else {
                    SoftInputManager.hideSoftInput(mDescEd);
                    mDescEd.setVisibility(View.GONE);
                    String text = mDescEd.getText().toString();
                    if (StringUtil.isNotEmpty(text)) {
                        mDescTv.setText(text);
                    }
                }
            }
        });

        /*
         * 确认发布按钮
         */
        mReleaseView = findViewById(R.id.confirm_release_flyt);
        mReleaseView.setOnClickListener(this);

        ((ResizeLayout) findViewById(R.id.root_rlyt)).setOnTouchListener(this);

        mPublicBtn = (TextView) findViewById(R.id.release_type_tv);
        mPublicBtn.setOnClickListener(this);

        mBgmNmTv = (TextView) findViewById(R.id.bgm_tv);
        if (mRingItem != null) {
            mBgmNmTv.setText(mRingItem.title);
        }
        // Only photo mode lets the user change the soundtrack by tapping its name.
        if (mDiyType == 0) {
            mBgmNmTv.setOnClickListener(this);
        }

        mEditTv = (TextView) findViewById(R.id.edit_work_tv);
        mEditTv.setOnClickListener(this);
        // The same button reopens either the photo editor or the video recorder, as onClick's
        // mEditTv branch shows.
        if (mDiyType == 0) {
            mEditTv.setText("编辑相册");
        } else {
            mEditTv.setText("编辑视频");
        }

        mTagBtn = (TextView) findViewById(R.id.add_tag_tv);
        mTagBtn.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.label_recyclerView);

        // Horizontal list of chosen labels; its adapter is created on the first result from
        // LabelsActivity.
        LinearLayoutManager manager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(manager);

        //提示添加话题
        SharedPreferencesUtils sPrefer = new SharedPreferencesUtils(getBaseContext());
        boolean needTips = sPrefer.getBoolean(NEED_ADD_TAG_TIPS, true);
        if (needTips) {
            // Waits for layout so mTagBtn has a position before the popup is anchored to it; the
            // listener removes itself first so the popup is created only once.
            mTagBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mTagBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mAddTagPopIv = new ImageView(getBaseContext());
                    mAddTagPopIv.setImageResource(R.mipmap.biz_mvdiy_add_tag_tips);
                    mAddTagPopIv.setScaleType(ImageView.ScaleType.FIT_XY);
                    mAddTagPopTips = new PopupWindow(mAddTagPopIv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mAddTagPopTips.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                    mAddTagPopTips.setBackgroundDrawable(new BitmapDrawable());
                    mAddTagPopTips.setAnimationStyle(R.style.biz_mvdiy_tag_tips_animation);
                    // Drops the tip just below the tag button, shifted 4dp left and 3dp down.
                    mAddTagPopTips.showAsDropDown(mTagBtn, DisplayUtil.dip2px(-4.0f, getBaseContext()), DisplayUtil.dip2px(3.0f, getBaseContext()));
                }
            });
        }
        // Also run from onNewIntent, so the config is queried again each time the screen is
        // reused.
        queryMvDiySucNotiConfig();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and removed on every pause, so the phone listener is active
        // only while the screen is in front.
        registerListenerEvent();
        // In photo mode, when both lists are non-empty, rebuilds mPhotos and mSelectPhotoIds from
        // mSelectedPhotos so the picker state matches the photo editor's choices; e.g. three
        // selected photos give three photos and three id strings.
        if (mDiyType == 0 && ListUtils.isNotEmpty(MvDiyCenterMgr.getInstance().mSelectedPhotos) && ListUtils.isNotEmpty(MvDiyCenterMgr.getInstance().mPhotos)) {
            // 照片编辑页面选择了图文
            MvDiyCenterMgr.getInstance().mPhotos.clear();
            MvDiyCenterMgr.getInstance().mSelectPhotoIds.clear();
            for (SelectedPhoto p : MvDiyCenterMgr.getInstance().mSelectedPhotos) {
                MvDiyCenterMgr.getInstance().mPhotos.add(p.getPhoto());
                MvDiyCenterMgr.getInstance().mSelectPhotoIds.add(String.valueOf(p.getPhoto().getId()));
            }
        }
    }

    /**
     * Asks the global config center for the single key "mv.t.diy", passing this activity.
     */
    public void queryMvDiySucNotiConfig() {
        ArrayList<String> keys = new ArrayList<String>();
        keys.add("mv.t.diy");
        GlobalConfigCenter.getInstance().queryRuntimeConfig(this, keys);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterListenerEvent();
        // Stops playback while the screen is hidden; it is not resumed automatically in onResume.
        mShowView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mShowView.onDestroy();
        if (mAddTagPopTips != null) {
            mAddTagPopTips.dismiss();
        }

        // Drops the finish callback and resets the shared creation state when the screen is
        // destroyed.
        MvDiyCenterMgr.getInstance().mCallBacks.remove(this);
        MvDiyCenterMgr.getInstance().unInit();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The screen is reused with new data, e.g. after re-recording, so all recording extras and
        // the soundtrack are read again and the preview restarts; album and campaign fields keep
        // their first values.
        super.onNewIntent(intent);
        queryMvDiySucNotiConfig();
        mRingItem = (RingResItem) intent.getSerializableExtra("key_diy_bgm");
        if (mRingItem != null) {
            mBgmNmTv.setText(mRingItem.title);
        }

        mCameraId = intent.getIntExtra("key_camera_facingid", 1);
        mDiyType = intent.getIntExtra("key_diy_type", 1);
        mVideoPath = intent.getStringExtra("key_muxed_video_path");
        mThumbPath = intent.getStringExtra("key_thumb_path");
        mRecordTime = intent.getLongExtra("key_video_duration", 0);
        mFilterTypes = (ArrayList<FilterDetail>) intent.getSerializableExtra("key_video_filter_ids");
        mOriginVideoPaths = (ArrayList<String>) intent.getSerializableExtra("key_video_paths");
        mOriginVideoPaths = (ArrayList<String>) intent.getSerializableExtra("key_video_paths");
        mPauseNo = intent.getIntExtra("key_video_pause_count", 0);
        mHasVipFilter = intent.getBooleanExtra("key_video_has_vip_filter", false);
        mRateType = intent.getIntExtra("key_video_rate", 0);
        mNextByUser = intent.getBooleanExtra("key_video_end_by_user", false);
        mVideoDurationMap = (ArrayList<Long>) intent.getSerializableExtra("key_video_period_duration");

        // Rebuilds the preview the same way as onCreate, except that an empty photo list does not
        // close the screen here.
        MvDetail item = new MvDetail();
        if (mDiyType == 1) {
            item.localPath = mVideoPath;
            item.srcType = 1;
            mShowView.initAndPlay(1, null, item, null, null, null);
        } else {
            item.picUrls = new ArrayList<String>();
            mPaths = new ArrayList<String>();
            for (SelectedPhoto photo : MvDiyCenterMgr.getInstance().mSelectedPhotos) {
                mPaths.add(photo.getDestinationPath());
            }
            item.picUrls = mPaths;
            item.audiourl = mRingItem.url == null ? mRingItem.audioPath : mRingItem.url;
            item.srcType = 0;
            mShowView.initAndPlay(1, item.audiourl, item, null, null, null);
        }
    }

    @Override
    public void onClick(View target) {
        // Dispatch is by view identity; after the branch, the block at the end collapses open
        // editors for every target except the two labels.
        if (target == mCloseIv) {
            confirmOnExit();
        } else if (target == mNameTv) {
            // Shows the hidden title editor and forces focus into it, which fires its focus
            // listener and opens the keyboard.
            mNameEd.setVisibility(View.VISIBLE);
            mNameEd.setFocusable(true);
            mNameEd.setFocusableInTouchMode(true);
            mNameEd.requestFocus();
            mNameEd.requestFocusFromTouch();
        } else if (target == mDescTv) {
            mDescEd.setVisibility(View.VISIBLE);
            mDescEd.setVisibility(View.VISIBLE);
            mDescEd.setFocusable(true);
            mDescEd.setFocusableInTouchMode(true);
            mDescEd.requestFocus();
            mDescEd.requestFocusFromTouch();
        } else if (target == mReleaseView) {
            // Release needs a non-blank title and a network connection; each failure shows a toast
            // and returns without touching the preview.
            if (StringUtil.isEmptyOrWhiteBlack(mNameEd.getText().toString())) {
                Toast.makeText(ReleaseMvActivity.this, "请先输入名称", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!NetWorkUtil.checkNetwork(this)) {
                Toast.makeText(ReleaseMvActivity.this,
                        getString(R.string.lib_view_network_exception_check_network),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (mShowView.isPlaying()) {
                mShowView.pause();
            }
            // doRelease may still stop on a missing file; the statistic with hasResult false is
            // sent afterwards either way and records the attempt, not its outcome.
            doRelease();
            statOnRelease(false, false, null);
        } else if (target == mShowView) {
            if (mShowView.isPlaying()) {
                mShowView.pause();
            } else {
                mShowView.resume();
            }
        } else if (target == mPublicBtn) {
            // Flips between private and public and swaps the button's text and icon to match.
            if (mPostPublic) {
                mPostPublic = false;
                mPublicBtn.setText("私密发布");
                mPublicBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.biz_mvdiy_private_release, 0, 0, 0);
            } else {
                mPostPublic = true;
                mPublicBtn.setText("公开发布");
                mPublicBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.biz_mvdiy_public_release, 0, 0, 0);
            }
        } else if (target == mTagBtn) {
            SharedPreferencesUtils sPrefer = new SharedPreferencesUtils(getBaseContext());
            boolean needTips = sPrefer.getBoolean(NEED_ADD_TAG_TIPS, true);
            // The first tap persists the flag as false and closes the tip popup created in
            // onCreate.
            if (needTips) {
                sPrefer.put(NEED_ADD_TAG_TIPS, false, true);
                mAddTagPopTips.dismiss();
            }
            Intent labelIntent = new Intent(this, LabelsActivity.class);
            // Sends the current labels, possibly null, and replaces them with whatever
            // LabelsActivity returns; a null result intent keeps the old labels.
            labelIntent.putExtra("key_labels", mLabels);
            startActivityForResult(labelIntent, 200, new ActivityResultTask() {
                @Override
                public void execute(int resultCode, Intent data) {
                    if (data != null) {
                        mLabels = (ArrayList<Label>) data.getSerializableExtra("key_labels");
                        if (mLabelAdapter == null) {
                            mLabelAdapter = new LabelAdapter(mLabels, ReleaseMvActivity.this, ReleaseMvActivity.this);
                            mRecyclerView.setAdapter(mLabelAdapter);
                        } else {
                            mLabelAdapter.replace(mLabels);
                        }

                    }
                }
            });

        } else if (target == mEditTv) {
            if (mShowView.isPlaying()) {
                mShowView.pause();
            }
            // Video mode reopens the recorder with every recording detail so the user can keep
            // editing the same clips.
            if (mDiyType == 1) {
                Intent intent = new Intent(this, VideoRecordActivity.class);
                intent.putExtra("key_video_end_by_user", mNextByUser);
                intent.putExtra("key_diy_bgm", mRingItem);
                intent.putExtra("key_video_paths", mOriginVideoPaths);
                intent.putExtra("key_video_duration", mRecordTime);
                intent.putExtra("key_video_filter_ids", mFilterTypes);
                intent.putExtra("key_video_rate", mRateType);
                intent.putExtra("key_camera_facingid", mCameraId);
                intent.putExtra("key_video_period_duration", mVideoDurationMap);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, SelectedPhotoViewActivity.class);
                intent.putExtra("key_edit_on_release", true);
                intent.putExtra("key_diy_bgm", mRingItem);
                // Photo mode waits for RESULT_OK, closes the screen if the edit left no photos,
                // and otherwise rebuilds the preview from the shared selection with the same
                // soundtrack rule as onCreate.
                startActivityForResult(intent, 200, new ActivityResultTask() {
                    @Override
                    public void execute(int resultCode, Intent data) {
                        if (Activity.RESULT_OK == resultCode) {
                            if (ListUtils.isEmpty(MvDiyCenterMgr.getInstance().mSelectedPhotos)) {
                                finish();
                                return;
                            }
                            MvDetail item = new MvDetail();
                            item.picUrls = new ArrayList<String>();
                            mPaths = new ArrayList<String>();
                            for (SelectedPhoto photo : MvDiyCenterMgr.getInstance().mSelectedPhotos) {
                                mPaths.add(photo.getDestinationPath());
                            }
                            item.picUrls = mPaths;
                            item.audiourl = mRingItem.url == null ? mRingItem.audioPath : mRingItem.url;
                            item.srcType = 0;
                            mShowView.initAndPlay(1, item.audiourl, item, null, null, null);
                        }
                    }
                });
            }

        } else if (target == mBgmNmTv) {
            if (mShowView.isPlaying()) {
                mShowView.pause();
            }
            // Opens the ring list only when a ring implementation is registered with the router;
            // otherwise the tap does nothing beyond pausing.
            if (Router.getInstance().getRingResImpl() != null) {
                Router.getInstance().getRingResImpl().goMvSelRingListPage(this, null, null, 0, true);
            }
        }

        // Any other tap collapses a visible editor and shows its text on the label, or the hint
        // when the text is empty.
        if (target != mDescTv && target != mNameTv) {
            if (mDescEd.getVisibility() == View.VISIBLE) {
                mDescEd.setVisibility(View.GONE);
                String text = mDescEd.getText().toString();
                if (StringUtil.isNotEmpty(text)) {
                    mDescTv.setText(text);
                } else {
                    mDescTv.setText(mDescHint);
                }
            }

            if (mNameEd.getVisibility() == View.VISIBLE) {
                mNameEd.setVisibility(View.GONE);
                String text = mNameEd.getText().toString();
                if (StringUtil.isNotEmpty(text)) {
                    mNameTv.setText(text);
                } else {
                    mNameTv.setText(mNameHint);
                }
            }
        }

    }

    /**
     * Records the back action and the dialog display, then asks for confirmation; confirming
     * closes the whole creation flow, cancelling only records result "2".
     */
    private void confirmOnExit() {
        statOnBack();
        statOnShowExitDialog();
        final CustomAskDialog dlg = new CustomAskDialog(this, null,
                "确定要放弃你的作品么？", "确定", "取消", false);
        dlg.setListener(new CustomAskDialog.OnAskDlgListener() {

            @Override
            public void onClickOk() {
                statOnBackEventResult("0");
                // callFinish notifies every registered callback, and unInit resets the shared
                // state; photo mode also clears the photo selection.
                MvDiyCenterMgr.getInstance().callFinish();
                MvDiyCenterMgr.getInstance().unInit();
                if (mDiyType == 0) {
                    SelectPhotoManager.unInit();
                }
                finish();
            }

            @Override
            public void onClickCancel() {
                statOnBackEventResult("2");
            }
        });
        dlg.show();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float y = event.getY();
            int top = mDescEd.getTop();
            int bottom = mDescEd.getBottom();
            if (y < top || ((y > bottom) && mDescEd.getVisibility() == View.VISIBLE)) {
                mDescEd.setVisibility(View.GONE);
                String text = mDescEd.getText().toString();
                if (StringUtil.isNotEmpty(text)) {
                    mDescTv.setText(text);
                } else {
                    mDescTv.setText(mDescHint);
                }
            }

            top = mNameEd.getTop();
            bottom = mNameEd.getBottom();
            if (y < top || ((y > bottom) && mNameEd.getVisibility() == View.VISIBLE)) {
                mNameEd.setVisibility(View.GONE);
                String text = mNameEd.getText().toString();
                if (StringUtil.isNotEmpty(text)) {
                    mNameTv.setText(text);
                } else {
                    mNameTv.setText(mNameHint);
                }
            }
        }
        // Returns false so the touch still reaches the views below.
        return false;
    }

    /**
     * Reuses one waiting dialog, only changing its text when it already exists, and applies
     * cancelability and the cancel listener on every call.
     */
    private void showWaitingDialog(String text,
                                   DialogInterface.OnCancelListener cancelListener,
                                   boolean cancelable) {

        if (mWaitingDialog == null) {
            mWaitingDialog = new KuyinWaitingDialog(this, text);
        } else {
            mWaitingDialog.updateTips(text);
        }
        mWaitingDialog.setCancelable(cancelable);
        mWaitingDialog.setOnCancelListener(cancelListener);
        mWaitingDialog.show();
    }

    private void doRelease() {
        // Collects label texts and counts hot and written labels, so hotCount plus writeCount
        // equals the label count.
        ArrayList<String> list = new ArrayList<String>();
        int writeCount = 0;
        int hotCount = 0;
        if (ListUtils.isNotEmpty(mLabels)) {
            for (Label label : mLabels) {
                list.add(label.label);
                if (label.isHot) {
                    hotCount++;
                } else {
                    writeCount++;
                }
            }
        }
        // Joins filter types and descriptions with "|"; two filters of types 3 and 7 give "3|7"
        // and filterNo 2. Without filters the ids and names stay null and filterNo is 0.
        String filterIds = null;
        String filterTypeDesc = null;
        int filterNo = 0;
        if (ListUtils.isNotEmpty(mFilterTypes)) {
            StringBuilder ids = new StringBuilder();
            StringBuilder names = new StringBuilder();
            filterNo = mFilterTypes.size();
            for (int i = 0; i < filterNo; i++) {
                ids.append(mFilterTypes.get(i).filterType);
                names.append(mFilterTypes.get(i).filterDesc);
                if (filterNo > i + 1) {
                    ids.append("|");
                    names.append("|");
                }
            }
            filterIds = ids.toString();
            filterTypeDesc = names.toString();
        }

        // Every file to be published must still exist; the first missing one records a failed
        // release with a reason, shows a toast and stops before any task is queued.
        if (mDiyType == 1) {
            try {
                File file = new File(mThumbPath);
                if (!file.exists()) {
                    Logger.log().e(TAG, "file is not exist:" + mThumbPath);
                    statOnRelease(true, false, "缩略图文件被删除");
                    Toast.makeText(ReleaseMvActivity.this, "文件已损坏", Toast.LENGTH_LONG).show();
                    return;
                }
                file = new File(mVideoPath);
                if (!file.exists()) {
                    Logger.log().e(TAG, "file is not exist:" + mVideoPath);
                    statOnRelease(true, false, "视频被删除");
                    Toast.makeText(ReleaseMvActivity.this, "文件已损坏", Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (Exception e) {
            }
        } else {
            try {
                File file = null;
                for (String path : mPaths) {
                    file = new File(path);
                    if (!file.exists()) {
                        Logger.log().e(TAG, "file is not exist:" + path);
                        statOnRelease(true, false, "相册图片被删除");
                        Toast.makeText(ReleaseMvActivity.this, "文件已损坏", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            } catch (Exception e) {
            }
        }
        // Photo mode takes its size value from the shared manager instead of the recording rate.
        if (mDiyType == 0) {
            mRateType = MvDiyCenterMgr.getInstance().mPhotoRate;
        }
        // The release itself runs inside MvDiyCenterMgr; this screen only passes all collected
        // fields along.
        MvDiyCenterMgr.getInstance().addReleaseTask(this, mNameEd.getText().toString(), mDescEd.getText().toString(), list, MvDiyCenterMgr.getInstance().mSelectedPhotos, mThumbPath, mVideoPath, mPaths, mDiyType, mPostPublic, mColId, mActId,
                mRingItem, hotCount, writeCount, mActNm, mRecordTime, mNextByUser, filterIds, filterTypeDesc, filterNo, mHasVipFilter, mPauseNo, mRateType);

        // Closes the rest of the creation flow. Photo mode resets the picker with unInitKeepFiles
        // rather than the unInit used on exit, then the screen tells the user and finishes.
        MvDiyCenterMgr.getInstance().callOnlyFinish();
        if (mDiyType == 0) {
            SelectPhotoManager.unInitKeepFiles();
        }
        Toast.makeText(getApplicationContext(), getString(R.string.biz_mvdiy_release_tip), Toast.LENGTH_SHORT).show();
        finish();
    }

    /*
     * 放弃保存
     *
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        Toast.makeText(this, "已取消发布", Toast.LENGTH_LONG).show();
        statOnRelease(true, false, "用户取消发布");

        if (mPostRequest != null) {
            mPostRequest.cancel();
            mPostRequest = null;
        }

        if (mUploadHelper != null) {
            mUploadHelper.cancel();
            mUploadHelper = null;
        }
    }

    /**
     * From here the dialog is not cancelable, so the save steps that follow cannot be cancelled
     * from it.
     */
    @Override
    public void onUploadSuccess(ArrayList<String> localpaths) {
        if (mWaitingDialog != null) {
            mWaitingDialog.updateTips("正在发布");
            mWaitingDialog.setCancelable(false);
        } else {
            showWaitingDialog("正在发布", ReleaseMvActivity.this, false);
        }

        /*
         * request http
         */
        ArrayList<String> list = new ArrayList<String>();
        if (ListUtils.isNotEmpty(mLabels)) {
            for (Label label : mLabels) {
                list.add(label.label);
            }
        }

        // 如果没有配乐id，先上传文件再存配乐再保存作品
        if (!StringUtil.isEmptyOrWhiteBlack(mRingItem.id)) {
            if (mDiyType == 1) {
                mThumbUrl = localpaths.get(0);
                mVideoUrl = localpaths.get(1);
                mWorkUrls = new ArrayList<String>();
                mWorkUrls.addAll(localpaths.subList(1, localpaths.size()));
            } else {
                mThumbUrl = localpaths.get(0);
                mWorkUrls = localpaths;
            }
            requestSave(mThumbUrl, mRingItem == null ? null : mRingItem.id, mNameEd.getText().toString(), mDescEd.getText().toString(), list, mWorkUrls, mPostPublic, mDiyType, mColId);
        } else {
            // Without a ring id the last URL is the uploaded audio. Video [t, v, a] gives thumb t,
            // work [v], ring url a; photo [p1, p2, a] gives thumb p1, work [p1, p2]. saveRing then
            // gets an id before requestSave runs.
            mRingItem.url = localpaths.get(localpaths.size() - 1);
            if (mDiyType == 1) {
                mThumbUrl = localpaths.get(0);
                mVideoUrl = localpaths.get(1);
                mWorkUrls = new ArrayList<String>();
                mWorkUrls.addAll(localpaths.subList(1, localpaths.size() - 1));
            } else {
                mThumbUrl = localpaths.get(0);
                mWorkUrls = new ArrayList<String>();
                mWorkUrls.addAll(localpaths.subList(0, localpaths.size() - 1));
            }
            saveRing();
        }

    }


    @Override
    public void onUploadFail(ArrayList<String> list) {
        // Upload failure closes the dialog and records the failure; nothing is retried here.
        dismissWaitingDialog();
        statOnRelease(true, false, "文件上传失败");
        Toast.makeText(getApplicationContext(), "发布失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUploadProgress(int progress) {
        if (mWaitingDialog != null) {
            // Shows progress as a percentage only while the dialog exists.
            mWaitingDialog.updateTips("正在上传:" + progress + "%");
        }
    }

    private void requestSave(final String thumbUrl, final String bgmId,
                             final String name, final String desc, final ArrayList<String> labels,
                             final ArrayList<String> workUrls, final boolean isPublic, final int type, final String albumId) {
        // Builds the save request: pub is 1 for public, restype is the DIY type, and source is 0
        // for video (type 1) and 1 otherwise.
        SaveMVRequestProtobuf.SaveMVRequest.Builder builder = SaveMVRequestProtobuf.SaveMVRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setTitle(name);
        builder.setDesc(desc);
        if (ListUtils.isNotEmpty(labels)) {
            builder.addAllLabels(labels);
        }
        builder.setPub(isPublic ? 1 : 0);
        builder.addAllUrls(workUrls);
        builder.setRestype(type);
        builder.setRingno(bgmId);
        if (type == 1) {
            builder.setSource(0);
        } else {
            builder.setSource(1);
        }
        // 提交内容与上一次相同时复用上一次的token
        if (mLastThumbUrl.equalsIgnoreCase(thumbUrl) &&
                mLastBgmId.equalsIgnoreCase(bgmId) &&
                mLastName.equalsIgnoreCase(name) &&
                mLastDesc.equalsIgnoreCase(desc) &&
                mLastUrls == workUrls &&
                mLastPublic == isPublic) {
            if (StringUtil.isEmptyOrWhiteBlack(mLastToken)) {
                // A token is a random UUID with its dashes removed, 32 hex characters.
                mLastToken = UUID.randomUUID().toString().replace("-", "");
            }
        } else {
            mLastToken = UUID.randomUUID().toString().replace("-", "");
        }

        // Stored after the comparison so the next call compares against this one.
        mLastThumbUrl = thumbUrl;
        mLastBgmId = bgmId;
        mLastName = name;
        mLastDesc = desc;
        mLastUrls = workUrls;
        mLastPublic = isPublic;

        builder.setToken(mLastToken);
        builder.setSpic(thumbUrl);
        // The album id is sent as actnewno and the campaign id as actno, each only when non-empty.
        if (StringUtil.isNotEmpty(albumId)) {
            builder.setActnewno(albumId);
        }
        if (StringUtil.isNotEmpty(mActId)) {
            builder.setActno(mActId);
        }
        SaveMvRequestParams httpParams = new SaveMvRequestParams(builder.build());
        // The response comes back to this activity's onResponse and onRequestFailed.
        mPostRequest = KuYinRequestAPI.getInstance().request(httpParams).enqueue(this, null);

    }

    @Override
    public void onResponse(BaseResult response) {
        dismissWaitingDialog();
        // A successful response is read as a SaveMvResult for its id and coin fields.
        if (response.requestSuccess()) {// success
            statOnRelease(true, true, null);
            RedPointManager.getInstance().setHasNewDiyMv();
            RedPointManager.getInstance().updateDiyMvCount(true);
            // Video mode copies the video on a background thread to a folder path built from the
            // title, then deletes the original; a copy error is only printed, and the delete is
            // skipped when copyFile throws.
            if (mDiyType == 1) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            FileHelper.copyFile(mVideoPath, FolderMgr.getInstance().getMvDiyVideoPath(mNameEd.getText().toString()));
                            File file = new File(mVideoPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();

            } else {
                // Photo mode resets the picker and deletes each photo file on a background thread.
                SelectPhotoManager.unInit();
                new Thread() {
                    @Override
                    public void run() {
                        for (String path : mPaths) {
                            File file = new File(path);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                }.start();
            }
            //通知相关的页面关闭
            MvDiyCenterMgr.getInstance().callFinish();
            MvDiyCenterMgr.getInstance().unInit();

            // Without an album id, switches home to tab 3 when both home and mine implementations
            // exist, then opens the current user's MV list if that implementation exists.
            if (mColId == null) {
                if (Router.getInstance().getHomeImpl() != null && Router.getInstance().getMineImpl() != null) {
                    Router.getInstance().getHomeImpl().goBackAndSwithHomeTab(this, 3);
                }
                IMVRing mvRingImpl = Router.getInstance().getMVRingImpl();
                if (mvRingImpl != null) {
                    mvRingImpl.goMVListFragment(this, 5, UserMgr.getInstance().getUsId(), null);
                }
            } else {
                // With an album id, a local broadcast carries a summary of the new work: its
                // server id, title, cover, description and the current user with both VIP flags
                // set.
                Intent intent = new Intent("action_work_release");
                MVSimple item = new MvDetail();
                item.id = ((SaveMvResult) response).id;
                item.name = mNameEd.getText().toString();
                item.simg = mThumbUrl;
                item.desc = mDescEd.getText().toString();
                item.user = UserMgr.getInstance().getUser();
                item.user.diyvip = UserBizInfo.getInstance().isDiyUser();
                item.user.mvvip = UserBizInfo.getInstance().isMVVip();
                intent.putExtra("key_work_release", item);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }

            Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();

            // Shows the coin reward only when the server granted coins and the mine implementation
            // exists.
            if (((SaveMvResult) response).coin > 0 && Router.getInstance().getMineImpl() != null) {
                Router.getInstance().getMineImpl().showCoinTipToast(this, 3, "创作视频铃声", ((SaveMvResult) response).coin);
            }
            finish();

        } else if (response.isBlackList()) {
            statOnRelease(true, false, "用户黑名单");
            UserMgr.showUserBlackListDialog(this);
        } else {
            statOnRelease(true, false, response.retdesc);
            Toast.makeText(getApplicationContext(), "发布失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestFailed(int errorStatus, String errDesc) {
        dismissWaitingDialog();
        statOnRelease(true, false, "网络异常");
        Toast.makeText(getApplicationContext(), R.string.lib_view_network_exception_retry_later, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through the same confirmation as the close button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmOnExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDelLabel(int pos, Label label) {
        // Removes by position from the shared list and refreshes the whole adapter.
        mLabels.remove(pos);
        mLabelAdapter.notifyDataSetChanged();
    }


    private void saveRing() {
        // Registers the uploaded soundtrack before saving the work: visible 0, diy type 3, and
        // format 2 for paths ending in "aac" in any case, otherwise 1; no format is set when the
        // audio path is null.
        SaveRingRequestProtobuf.SaveRingRequest.Builder builder = SaveRingRequestProtobuf.SaveRingRequest.newBuilder();
        builder.setName(mRingItem.title);
        builder.setVisible(0);
        builder.setUrl(mRingItem.url);
        builder.setAudioSize((int) FileHelper.getFileSize(mRingItem.audioPath));
        builder.setDiyType(3);
        if (mRingItem.audioPath != null) {
            if (mRingItem.audioPath.toLowerCase().endsWith("aac"))
                builder.setAudioFormat(2);
            else
                builder.setAudioFormat(1);
        }
        // Keeps one token per audio path: the first call for "/a/s.aac" makes md5("/a/s.aac") plus
        // a UUID, a later call with the same path reuses it, and a different path makes a new one.
        if (StringUtil.isEmptyOrWhiteBlack(mLastAudioToken)) {
            mLastAudioPath = mRingItem.audioPath;
            mLastAudioToken = MD5Helper.md5Encode(mRingItem.audioPath) + UUID.randomUUID().toString().replace("-", "");
        } else {
            if (mLastAudioPath == null || !mLastAudioPath.equalsIgnoreCase(mRingItem.audioPath)) {
                mLastAudioPath = mRingItem.audioPath;
                mLastAudioToken = MD5Helper.md5Encode(mRingItem.audioPath) + UUID.randomUUID().toString().replace("-", "");
            }
        }
        builder.setStid(mLastAudioToken);
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        SaveRingRequestParams p = new SaveRingRequestParams(builder.build());
        mPostRequest = KuYinRequestAPI.getInstance().request(p).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult response) {
                // On success the returned id becomes the ring id and the work is saved with the
                // cover and URLs prepared in onUploadSuccess.
                if (response != null && response.requestSuccess()) {
                    SaveRingResult saveResult = (SaveRingResult) response;
                    mRingItem.id = saveResult.id;
                    ArrayList<String> list = new ArrayList<String>();
                    if (ListUtils.isNotEmpty(mLabels)) {
                        for (Label label : mLabels) {
                            list.add(label.label);
                        }
                    }

                    requestSave(mThumbUrl, mRingItem == null ? null : mRingItem.id, mNameEd.getText().toString(), mDescEd.getText().toString(), list, mWorkUrls, mPostPublic, mDiyType, mColId);
                } else {
                    dismissWaitingDialog();
                    statOnRelease(true, false, "本地音频创作作品失败");
                    Toast.makeText(ReleaseMvActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestFailed(int errorStatus, String errDesc) {
                dismissWaitingDialog();
                statOnRelease(true, false, "本地音频创作作品失败");
                Toast.makeText(ReleaseMvActivity.this, R.string.lib_view_network_exception_retry_later, Toast.LENGTH_SHORT).show();
            }
        }, null);
    }

    /**
     * hasResult false records a release attempt; true records an outcome, with d_result "0" for
     * success and "1" for failure plus the reason. Flags in this method use "0" for yes and "1"
     * for no.
     */
    private void statOnRelease(boolean hasResult, boolean success, String reason) {
        HashMap<String, String> params = new HashMap<String, String>();
        String optId = null;
        StringBuilder builder = new StringBuilder();
        int hotLabNo = 0;
        int writeLabNo = 0;
        // Label fields are added only when labels exist; e.g. one hot and one written label give
        // d_labelno "2", d_hotlabno "1", d_writelabno "1".
        if (ListUtils.isNotEmpty(mLabels)) {
            int len = mLabels.size();
            for (int i = 0; i < len; i++) {
                Label label = mLabels.get(i);
                builder.append(label.label);
                if (label.isHot) {
                    hotLabNo++;
                } else {
                    writeLabNo++;
                }
                if (len > i + 1) {
                    builder.append("|");
                }
            }
            params.put("d_labels", builder.toString());
            params.put("d_labelno", String.valueOf(len));
            params.put("d_hotlabno", String.valueOf(hotLabNo));
            params.put("d_writelabno", String.valueOf(writeLabNo));
        }

        params.put("d_titleno", String.valueOf(TextCounter.countTextLength(mNameEd.getText().toString())));
        params.put("d_descno", String.valueOf(TextCounter.countTextLength(mDescEd.getText().toString())));

        params.put("d_ringno", mRingItem.id);
        params.put("d_singer", mRingItem.singer);
        params.put("d_ringname", mRingItem.title);
        params.put("d_authorid", mRingItem.usid);
        params.put("d_lrc", StringUtil.isEmptyOrWhiteBlack(mRingItem.lrc) ? "0" : "1");

        // With a campaign id, d_fromcamp is "0" and the name is added when present; without one,
        // d_campaignid is "1".
        if (StringUtil.isNotEmpty(mActId)) {
            params.put("d_fromcamp", "0");
            params.put("d_campaignid", mActId);
            if (StringUtil.isNotEmpty(mActNm)) {
                params.put("d_campaignname", mActNm);
            }
        } else {
            params.put("d_campaignid", "1");
        }

        if (mDiyType == 0) {
            if (hasResult) {
                optId = "FT29024";
                params.put("d_result", success ? "0" : "1");
                params.put("d_reason", reason);
            } else {
                optId = "FT29023";
            }

            params.put("d_srcpage", "0701");
            params.put("d_locpage", "0907");
            params.put("d_locname", "相册信息编辑页");

            params.put("d_photono", ListUtils.isEmpty(mPaths) ? "0" : String.valueOf(mPaths.size()));
            params.put("d_size", String.valueOf(MvDiyCenterMgr.getInstance().mPhotoRate));

            // d_editornot is "0" when any selected photo was modified by the user, and
            // d_photoornot is "0" when any was marked mTakedIme.
            boolean editFlag = false;
            boolean zpEditFlag = false;
            for (SelectedPhoto p : MvDiyCenterMgr.getInstance().mSelectedPhotos) {
                if (p.getPhoto().mTakedIme) {
                    zpEditFlag = true;
                }
                if (p.mUserMofied) {
                    editFlag = true;
                }
            }
            params.put("d_editornot", editFlag ? "0" : "1");
            params.put("d_photoornot", zpEditFlag ? "0" : "1");

            // d_locmusic is "0" only for audio under external storage, and d_lockuyin is "0" only
            // when that path also contains the app's base folder; a missing audio path sets both
            // to "1".
            if (StringUtil.isNotEmpty(mRingItem.audioPath)) {
                if (mRingItem.audioPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    params.put("d_locmusic", "0");
                    if (mRingItem.audioPath.contains(FolderMgr.getInstance().getBaseDir())) {//酷音
                        params.put("d_lockuyin", "0");
                    } else {
                        params.put("d_lockuyin", "1");
                    }
                } else {
                    params.put("d_locmusic", "1");
                    params.put("d_lockuyin", "1");
                }
            } else {
                params.put("d_locmusic", "1");
                params.put("d_lockuyin", "1");
            }
        } else {
            if (hasResult) {
                optId = "FT28017";
                params.put("d_result", success ? "0" : "1");
                params.put("d_reason", reason);
            } else {
                optId = "FT28016";
            }

            // The recording time is divided by 1000 and truncated, so 15500 gives "15".
            params.put("d_shottime", String.valueOf((int) (mRecordTime / 1000)));
            params.put("d_srcpage", "0801");
            params.put("d_locpage", "0803");
            params.put("d_locname", "去拍信息编辑页");

            params.put("d_endtype", mNextByUser ? "1" : "0");
            StringBuilder ids = new StringBuilder();
            StringBuilder names = new StringBuilder();
            // Same "|" joining as doRelease; mFilterTypes must be non-null in video mode.
            int len = mFilterTypes.size();
            for (int i = 0; i < len; i++) {
                ids.append(mFilterTypes.get(i).filterType);
                names.append(mFilterTypes.get(i).filterDesc);
                if (len > i + 1) {
                    ids.append("|");
                    names.append("|");
                }
            }

            params.put("d_filterid", ids.toString());
            params.put("d_filtername", names.toString());
            params.put("d_filterno", String.valueOf(mFilterTypes.size()));
            params.put("d_vipfilter", mHasVipFilter ? "0" : "1");
            params.put("d_shottype", "0");
            params.put("d_size", String.valueOf(mRateType));
            params.put("d_pauseno", String.valueOf(mPauseNo));
            // File size in kilobytes as a float string, so 2048 bytes give "2.0".
            params.put("d_filesize", String.valueOf((float) new File(mVideoPath).length() / 1024));
        }
        // The activity-source fields from the shared manager are added to every event in this
        // class.
        params.put("d_actsrcpage", MvDiyCenterMgr.getInstance().d_actsrcpage);
        params.put("d_actsrcentry", MvDiyCenterMgr.getInstance().d_actsrcentry);
        params.put("d_actsrcentryid", MvDiyCenterMgr.getInstance().d_actsrcentryid);
        StatsHelper.onOptEvent(optId, params);
    }

    /**
     * Records the close or back tap; the event id and page fields depend on whether the work is a
     * photo album or a video.
     */
    private void statOnBack() {
        HashMap<String, String> params = new HashMap<String, String>();
        String optId = null;
        if (mDiyType == 0) {
            optId = "FT29025";
            params.put("d_locpage", "0907");
            params.put("d_locname", "相册编辑页");
        } else {
            optId = "FT28018";
            params.put("d_locpage", "0803");
            params.put("d_locname", "去拍信息编辑页");
        }
        params.put("d_actsrcpage", MvDiyCenterMgr.getInstance().d_actsrcpage);
        params.put("d_actsrcentry", MvDiyCenterMgr.getInstance().d_actsrcentry);
        params.put("d_actsrcentryid", MvDiyCenterMgr.getInstance().d_actsrcentryid);
        StatsHelper.onOptEvent(optId, params);

    }

    /**
     * Records that the exit confirmation dialog was shown, with the same photo/video split.
     */
    private void statOnShowExitDialog() {
        HashMap<String, String> params = new HashMap<String, String>();
        String optId = null;
        if (mDiyType == 0) {
            optId = "FT29026";
            params.put("d_locpage", "0907");
            params.put("d_locname", "相册信息编辑页");
        } else {
            optId = "FT28019";
            params.put("d_locpage", "0803");
            params.put("d_locname", "去拍信息编辑页");
        }
        params.put("d_actsrcpage", MvDiyCenterMgr.getInstance().d_actsrcpage);
        params.put("d_actsrcentry", MvDiyCenterMgr.getInstance().d_actsrcentry);
        params.put("d_actsrcentryid", MvDiyCenterMgr.getInstance().d_actsrcentryid);
        StatsHelper.onOptEvent(optId, params);
    }

    /**
     * Records the dialog choice; confirmOnExit passes "0" for confirm and "2" for cancel.
     */
    private void statOnBackEventResult(String result) {
        HashMap<String, String> params = new HashMap<String, String>();
        String optId = null;
        if (mDiyType == 0) {
            optId = "FT29027";
            params.put("d_locpage", "0907");
            params.put("d_locname", "相册信息编辑页");
        } else {
            optId = "FT28020";
            params.put("d_locpage", "0803");
            params.put("d_locname", "去拍信息编辑页");
        }
        params.put("d_result", result);
        params.put("d_actsrcpage", MvDiyCenterMgr.getInstance().d_actsrcpage);
        params.put("d_actsrcentry", MvDiyCenterMgr.getInstance().d_actsrcentry);
        params.put("d_actsrcentryid", MvDiyCenterMgr.getInstance().d_actsrcentryid);
        StatsHelper.onOptEvent(optId, params);
    }


    /**
     * Called by the shared manager's finish broadcasts, e.g. from callFinish.
     */
    @Override
    public void onCallFinish() {
        finish();
    }

    /**
     * Looks up TelephonyManager on a background executor; under the activity lock it registers
     * only if this listener is still the current one, so a pause that ran first, or a newer
     * resume, leaves the stale listener unregistered.
     */
    private void registerListenerEvent() {
        final PlayPhoneCallListener listener = new PlayPhoneCallListener();
        mMyPhoneCallListener = listener;
        CommonExecuter.run(new Runnable() {
            @Override
            public void run() {
                TelephonyManager telephonyManager =
                        (TelephonyManager)
                                getApplicationContext()
                                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    synchronized (ReleaseMvActivity.this) {
                        if (mMyPhoneCallListener == listener) {
                            telephonyManager.listen(
                                    listener, PhoneStateListener.LISTEN_CALL_STATE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Pauses the preview when a call rings or is answered; returning to idle does not resume it.
     */
    private class PlayPhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (mShowView != null) {
                        mShowView.pause();
                    }
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Stops call-state updates and clears the field under the lock, so a registration task still
     * pending sees the change and skips registering.
     */
    private void unRegisterListenerEvent() {
        synchronized (this) {
            if (mMyPhoneCallListener != null) {
                TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                manager.listen(mMyPhoneCallListener, PhoneStateListener.LISTEN_NONE);
                mMyPhoneCallListener = null;
            }
        }
    }
}
