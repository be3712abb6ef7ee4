/*
 * A square FrameLayout that plays a "show", either a looping video on a TextureView or a flipping
 * image sequence, with an optional separate audio track, in preview mode or call-show mode.
 * initAndPlay is the entry point: it resolves the MvDetail (looking up a call show by phone number
 * when none is given), prefers downloaded local files over remote URLs, builds the child views,
 * starts playback and returns a RET_CODE. Video waits for the TextureView surface: the surface
 * callback creates the video MediaPlayer and replays a request that arrived earlier. Phone-state
 * callbacks, pause/resume and onDetailShow coordinate through shared flags such as auidoStarted,
 * mIsAudioPause, needResume and mVideoPaused. onDestroy, or detaching when mStopPlayWhenDetach is
 * set, unregisters the phone listener and releases both players.
 */
package com.iflytek.kuyin.bizmvbase.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.detail.PSThumbDownloadItem;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.basefunction.fullscreenview.OnViewSizeChangeListener;
import com.iflytek.lib.utility.CommonExecuter;
import com.iflytek.lib.utility.DeviceInformation;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.MD5Helper;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.UrlHelper;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.utility.system.FolderMgr;
import com.iflytek.lib.view.flipper.EnViewFlipper;
import com.iflytek.lib.view.flipper.ViewFlipperController;
import com.iflytek.lib.view.phoneshow.ISetShowInterface;
import com.iflytek.lib.view.phoneshow.SquareFrameLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 铃音秀播放通用View
 */
public class ThemeShowView extends SquareFrameLayout implements View.OnClickListener {
    private static final String TAG = "ThemeShowView";
    /**
     * Set through setMode inside initAndPlay. Only MODE_PREVIEW prepares audio and registers the
     * phone listener, and only MODE_CALL_SHOW builds the number, location, close and watermark
     * overlays.
     */
    public static final int MODE_PREVIEW = 1; // 预览模式
    public static final int MODE_CALL_SHOW = 2; // 来电秀

    private static final int DEF_DISMISS_CTRL_TIME = 5000;


    /**
     * mMediaPlayer plays video and is created in onSurfaceTextureAvailable, so it is null until
     * the surface exists. mAudioPlayer plays the soundtrack and is created only by initAndPlay in
     * preview mode.
     */
    private MediaPlayer mMediaPlayer, mAudioPlayer;
    private TextureView mVideoView;
    /**
     * Wraps the TextureView's SurfaceTexture. It is released and nulled in
     * onSurfaceTextureDestroyed together with the video player.
     */
    private Surface mSurface;
    private SurfaceHolder surfaceHolder;
    private MyPhoneStateListener mPhoneStateListener;
    private OnViewSizeChangeListener mViewSizeChangeListener;
    /**
     * Retry counter for the one video error that triggers a replay. Retries stop once it reaches
     * 5, and a completed playback sets it back to 0.
     */
    private int time = 0;
    /**
     * Set by onPhoneRing only when it actually paused a playing audio player, so onPhoneOff knows
     * whether a plain start() is enough or the audio must be prepared again.
     */
    private boolean needResume = false;
    /**
     * Playable paths rebuilt by each initAndPlay call. For video only index 0 is used; for images
     * the whole list goes to the flipper controller.
     */
    private List<String> files = null;
    /**
     * Path of the downloaded thumbnail, used in call-show mode when the show's media is not on
     * disk. It stays null otherwise.
     */
    private String mSimg = null;

    /**
     * Keeps onPhoneRing from pausing twice when RINGING is followed by OFFHOOK. onPhoneOff clears
     * it.
     */
    private boolean isPhoneOn = false;
    /**
     * Makes the "video failed" toast appear at most once for the lifetime of this view, even
     * across retries and replays.
     */
    private boolean hasToast = false;
    private OnPlayErrListener mOnPlayErrListener;
    private boolean mShowFullSc = true;
    private boolean mPlayVideoWithVol;//播放视频是否开启声音，默认为不开启
    private boolean mStopPlayWhenDetach = false;

    /**
     * Set by stopVideo and pauseVideo, cleared by playVideo and resume. onPhoneOff leaves audio
     * alone while it is set, and the surface callback restarts the player when it is set.
     */
    private boolean mVideoPaused;//视频播放是否为被暂停的
    /**
     * Records that video playback was requested. onSurfaceTextureAvailable calls playVideo only
     * when this is set, which covers requests made before the surface existed.
     */
    private boolean mInitedAutoPlay;


    private int mVideoWidth;
    private int mVideoHeight;

    private boolean auidoStarted;
    /**
     * Audio path chosen by initAndPlay in preview mode. onPhoneOff and onDetailShow use it to
     * prepare the audio again.
     */
    private String audioFile;


    //Views
    private View mLoadingView;
    private View shadeView;
    private TextView mLoadProgressTV;
    private ProgressBar mLoadingBar;

    private SimpleDraweeView mBgSdv;
    private SimpleDraweeView mGifImageView;//gif detail 来电秀组图、预览组图
    private EnViewFlipper mViewFlipper;
    private ViewFlipperController mViewFlipperCtrl;//多图播放控制器

    //来电秀
    private TextView mPhoneNumberTxv;
    private TextView mPhoneNumberLocationTxv;
    private ImageButton mCloseBtn;
    private ImageView mWaterMark;
    /**
     * Starts at -1 so the first call-show layout with a real width always applies the scaling in
     * updateWidgetUI.
     */
    private int lastWidth = -1;

    private ISetShowInterface mSetShowInf;


    /**
     * While true, the audio completion listener does not start the track again. pauseAudio sets
     * it; resumeAudio and initAndPlay clear it.
     */
    private boolean mIsAudioPause = false;
    //播放类型
    public static final int PLAY_TYPE_NONE = 0;//无类型
    public static final int PLAY_TYPE_VIDEO = 1;//视频类型
    public static final int PLAY_TYPE_PICS = 2;//多图类型
    /**
     * Chooses which branch pause, resume and isPlaying take. initAndPlay sets it from the show's
     * srcType.
     */
    private int playType;

    //播放结果
    public static final int RET_CODE_PLAY_SUCCESS = 0;//播放结果，0表示没有错误
    public static final int RET_CODE_PLAY_MULTIIMAGE_FAILED = -1;//播放多图失败
    public static final int RET_CODE_PLAY_VIDEO_FAILED = -2;//播放视频失败
    public static final int RET_CODE_NO_SHOW = -3;//找不到播放的秀
    public static final int RET_CODE_NO_THUMBNAIL = -4;//找不到视频的缩略图，视频播放不了
    public static final int RET_CODE_PLAY_FAILED = -5;//播放秀失败

    //来电秀展示类型
    public static final int SHOW_TYPE_LOCAL_SHOW = 0;//展示本地来电秀
    public static final int SHOW_TYPE_NET_SHOW = 1;//展示网络来电秀（联系人来电秀，陌生人来电秀）
    /**
     * Result of the last getCallShow lookup, exposed through getCallShowInfo.
     */
    private MvDetail callShowInfo = null;

    private int mCallShowType;//来电秀类型，如mCallShowType = SHOW_TYPE_LOCAL_SHOW;

    private boolean mIsShowingThumb = false;
    private int mMode = MODE_PREVIEW;//模式
    /**
     * When true, initAndPlay does not start audio for a video show and sets isStreamPlayer
     * instead, so audio begins in onDetailShow. onDetailShow clears it.
     */
    private boolean isViewBack = false;

    //多图相关
    private int mViewFlipperIndex = 0;//多图切换索引

    public ThemeShowView(Context context) {
        super(context);
    }


    public ThemeShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ThemeShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void stopPlayWhenDetach(boolean stop) {
        mStopPlayWhenDetach = stop;
    }


    /**
     * 控制图片、视频是否全屏显示,默认为全屏
     *
     * @param fullScreenShow
     */
    public void setShowFullSc(boolean fullScreenShow) {
        mShowFullSc = fullScreenShow;
    }


    /**
     * 视频播放是否开启声音
     *
     * @param hasVol
     */
    public void setVideoHasVol(boolean hasVol) {
        mPlayVideoWithVol = hasVol;
    }

    /**
     * 设置秀设置接口
     *
     * @param mSetShowInf
     */
    public void setShowInterface(ISetShowInterface mSetShowInf) {
        this.mSetShowInf = mSetShowInf;
    }

    /**
     * 设置播放失败监听
     *
     * @param playListener listener
     */
    public void setOnPlayErrListener(OnPlayErrListener playListener) {
        mOnPlayErrListener = playListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The scaling is rerun on every layout pass, but updateWidgetUI does real work only when
        // the width has changed.
        updateWidgetUI();
    }

    /**
     * 有电话接入
     */
    public void onPhoneRing() {
        // Acts only once per call and only while audio has been started. Exceptions from a player
        // in the wrong state are swallowed, which leaves needResume false.
        if (!isPhoneOn && auidoStarted) {
            needResume = false;
            isPhoneOn = true;
            try {
                if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
                    mAudioPlayer.pause();
                    needResume = true;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 电话挂断
     */
    public void onPhoneOff() {
        isPhoneOn = false;
        // Audio resumes only if video was not paused by the app and audio had been started. If
        // start() throws, or ring time did not pause a playing track, playAudio prepares the file
        // again; playAudio does nothing if the player is already playing.
        if (!mVideoPaused && auidoStarted) {
            if (needResume) {
                needResume = false;
                try {
                    mAudioPlayer.start();
                } catch (Exception e) {
                    playAudio(audioFile);
                }
            } else {
                playAudio(audioFile);
            }
        }
    }

    /**
     * 更新来电秀布局相关
     */
    private void updateWidgetUI() {
        if (mMode == MODE_CALL_SHOW) {
            int selfWidth = getWidth();
            // Scales the overlays by the view's share of the screen width. Example: a 540 px view
            // on a 1080 px device gives a ratio of 0.5, so the number becomes 14sp with a 24dp
            // bottom margin and the location becomes 8sp with a 12dp margin.
            float ratio = ((float) selfWidth) / ((float) DeviceInformation.getDeviceWidth(getContext()));
            // A zero width before the first layout gives a ratio of 0 and skips the scaling. The
            // lastWidth check avoids resetting layout params on each pass.
            if (ratio > 0 && lastWidth != selfWidth) {
                lastWidth = selfWidth;
                mPhoneNumberTxv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f * ratio);
                LayoutParams params1 = (LayoutParams) mPhoneNumberTxv.getLayoutParams();
                params1.bottomMargin = DisplayUtil.dip2px(48f * ratio, getContext());
                mPhoneNumberTxv.setLayoutParams(params1);
                mPhoneNumberLocationTxv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f * ratio);
                LayoutParams params2 = (LayoutParams) mPhoneNumberLocationTxv.getLayoutParams();
                params2.bottomMargin = DisplayUtil.dip2px(24f * ratio, getContext());
                mPhoneNumberLocationTxv.setLayoutParams(params2);
            }

        }
    }

    private void initViewFlipper(List<String> filesArray) {
        // Builds the controller over the flipper that initViewFlipper(String) inflated, with a
        // fade-out and the list of property animators. That overload must run first, or
        // mViewFlipper is null here.
        mViewFlipperCtrl = new ViewFlipperController(getContext(), mViewFlipper, filesArray, R.anim.lib_view_fade_out);
        mViewFlipperCtrl.setAmins(R.animator.biz_mv_property_top_left_scale_rotate,
                R.animator.biz_mv_property_scalexy_rotationy, R.animator.biz_mv_property_scale_set,
                R.animator.biz_mv_property_scalex_invert, R.animator.biz_mv_property_trans_scalexy_rotatex,
                R.animator.biz_mv_property_scale_center, R.animator.biz_mv_property_top_right_rotate,
                R.animator.biz_mv_property_fade_out_to_right_bottom, R.animator.biz_mv_property_rotationy,
                R.animator.biz_mv_property_fade_out_rotate, R.animator.biz_mv_property_fade_out_to_right_top,
                R.animator.biz_mv_property_fade_out_center, R.animator.biz_mv_property_fade_out_to_top,
                R.animator.biz_mv_property_fade_out_post, R.animator.biz_mv_property_rotation_invert);
    }

    private void updateUIWithMode() {
        if (mMode == MODE_CALL_SHOW) {
            // The close button and watermark are added INVISIBLE in initAndPlay. This reveals them
            // once playback actually starts, so it assumes the call-show overlays exist.
            mCloseBtn.setVisibility(View.VISIBLE);
            mPhoneNumberTxv.setVisibility(View.VISIBLE);
            mPhoneNumberLocationTxv.setVisibility(View.VISIBLE);
            mWaterMark.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 播放单图(包含Gif)
     *
     * @param audioPath
     * @return
     */
    private boolean playSingleImage(List<String> filesArray, String audioPath) {
        // Shows only the first path, as a possibly animated image, after stopping video, hiding
        // the texture and shade views and tearing down the flipper. Audio starts only when a path
        // is given.
        if (!ListUtils.isEmpty(filesArray)) {
            updateUIWithMode();
            stopVideo();
            mVideoView.setVisibility(View.INVISIBLE);
            shadeView.setVisibility(View.GONE);
            clearMultiImage();
            if (mViewFlipper != null) {
                mViewFlipper.setVisibility(View.INVISIBLE);
            }
            mGifImageView.setVisibility(VISIBLE);
            FrescoHelper.loadGifFileImage(mGifImageView, new File(filesArray.get(0)));

            if (!TextUtils.isEmpty(audioPath)) {
                playAudio(audioPath);
            }
            return true;
        }
        return false;
    }

    private void stopSingleImage() {
        try {
            mGifImageView.setImageDrawable(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放多图
     *
     * @param filesArray
     * @param audioPath
     * @return
     */
    private boolean playMultiImage(List<String> filesArray, String audioPath) {
        // initAndPlay maps a false return to RET_CODE_PLAY_MULTIIMAGE_FAILED.
        if (ListUtils.isEmpty(filesArray)) {
            return false;
        }
        Logger.log().d(TAG, "playMultiImage");
        updateUIWithMode();
        initViewFlipper(filesArray);
        startMultImage();
        if (StringUtil.isNotEmpty(audioPath)) {
            playAudio(audioPath);
        }
        return true;
    }

    private void clearMultiImage() {
        // Both fields are nulled whether or not teardown ran, so a later image show needs
        // initViewFlipper(String) to inflate a new flipper.
        if (mViewFlipper != null && mViewFlipperCtrl != null) {
            mViewFlipperCtrl.stopLocalFlipping();
            mViewFlipper.removeAllViews();
        }
        mViewFlipperCtrl = null;
        mViewFlipper = null;
    }


    private boolean playVideo(String videoUrl) {
        updateUIWithMode();
        shadeView.setVisibility(View.VISIBLE);
        // A player exists only after the surface is ready; in that case playback starts now, with
        // the cache lookup. Otherwise the request is recorded in mInitedAutoPlay,
        // onSurfaceTextureAvailable comes back here once it has created the player, and true is
        // returned before the result is known.
        if (null != mMediaPlayer) {
            return playVideo(videoUrl, true);
        }
        mInitedAutoPlay = true;
        shadeView.setVisibility(GONE);
        return true;
    }


    /**
     * firstPlay enables the local-cache lookup. Error retries pass false and stream the URL
     * directly, while completion replays pass true again. Only a failure during setup returns
     * false; errors during playback arrive later in the error listener.
     */
    public boolean playVideo(final String videoUrl, boolean firstPlay) {
        try {
            mMediaPlayer.reset();
            String playUrl = videoUrl;
            if (firstPlay && UrlHelper.isHttpUrl(videoUrl, true)) {//网络视频优先使用本地缓存
                // Cached copies are named by the MD5 of the full URL plus ".mp4" in the phone-show
                // download folder. A file of 100 bytes or less, or an unreadable one, is ignored
                // and the network URL is played.
                String localFileName = MD5Helper.md5Encode(videoUrl) + ".mp4";
                File file = new File(FolderMgr.getInstance().getPhoneShowDownloadDir(), localFileName);
                if (file.exists() && file.isFile() && file.length() > 100 && file.canRead()) {
                    playUrl = file.getAbsolutePath();
                }
            }
            mMediaPlayer.setDataSource(playUrl);
            //判断是否发声
            if (!mPlayVideoWithVol) {
                // Video is muted unless setVideoHasVol(true) was called. The soundtrack, if any,
                // plays on the separate audio player.
                mMediaPlayer.setVolume(0.0f, 0.0f);//amount 0.0f to 1.0f
            }
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer arg0) {
                    // Playback begins as soon as preparation finishes, and the loading shade over
                    // the video is then hidden.
                    mMediaPlayer.start();
                    shadeView.setVisibility(GONE);
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Only MEDIA_ERROR_UNKNOWN with extra equal to Integer.MIN_VALUE is retried,
                    // up to 5 times, without the cache. The next two combinations are ignored
                    // silently, and any other error shows one toast.
                    if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == -2147483648 && time < 5) {
                        try {
                            time++;
                            playVideo(videoUrl, false);
                        } catch (Exception e) {
                        }
                    } else if (what == -38 && extra == 0) {
                        // 忽略此错误
                    } else if (what == 1 && extra == -19) {
                        // 忽略此错误
                    } else {
                        if (false == hasToast) {
                            Toast.makeText(getContext(), "视频播放失败!", Toast.LENGTH_SHORT).show();
                            hasToast = true;
                        }
                    }
                    shadeView.setVisibility(GONE);
                    // Returning true keeps MediaPlayer from also calling the completion listener,
                    // so time is not set back to 0 and the retry limit holds.
                    return true;
                }
            });
            // Looping is done by preparing the same URL again with firstPlay true, which also
            // resets the retry budget.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    time = 0;
                    try {
                        playVideo(videoUrl, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    // The dimensions are read from the player, not taken from the callback
                    // arguments, and then drive updateTextureViewSize.
                    mVideoHeight = mMediaPlayer.getVideoHeight();
                    mVideoWidth = mMediaPlayer.getVideoWidth();
                    updateTextureViewSize();
                }
            });
            // prepareAsync returns at once; onPrepared starts playback. The flags are set only
            // when every setup call above succeeded.
            mMediaPlayer.prepareAsync();
            mVideoPaused = false;
            mInitedAutoPlay = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }


    /**
     * Letterboxes the video inside this view while keeping its aspect ratio. Example: in a
     * 1080x1080 view, a 720x1280 portrait video gets a width of 720*1080/1280 = 607 and the full
     * height, and a 1280x720 one gets a height of 607. Equal sides keep the full view size, and
     * the divisor is always the larger dimension, so it is never zero.
     */
    private void updateTextureViewSize() {
        int viewHeight = this.getHeight();
        int viewWidth = this.getWidth();
        if (mVideoHeight > mVideoWidth) {
            viewWidth = mVideoWidth * viewHeight / mVideoHeight;
        } else if (mVideoHeight < mVideoWidth) {
            viewHeight = mVideoHeight * viewWidth / mVideoWidth;
        }
        LayoutParams params = (LayoutParams) mVideoView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        // Layout params are touched only when the size changed. Non-positive sizes, such as 0
        // before layout, are written unconditionally.
        if (viewHeight > 0 && viewWidth > 0) {
            if (params.height != viewHeight || params.width != viewWidth) {
                params.height = viewHeight;
                params.width = viewWidth;
                mVideoView.setLayoutParams(params);
            }
        } else {
            params.height = viewHeight;
            params.width = viewWidth;
            mVideoView.setLayoutParams(params);
        }
    }


    public void stopVideo() {
        // Only a playing player is stopped. A stopped MediaPlayer must be reset and prepared again
        // through playVideo before it can play.
        if ((mMediaPlayer != null) && mMediaPlayer.isPlaying()) {
            mVideoPaused = true;
            try {
                mMediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void pauseVideo() {
        if ((mMediaPlayer != null) && mMediaPlayer.isPlaying()) {
            mVideoPaused = true;
            try {
                mMediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void pause() {
        pauseAudio();
        // Audio is always paused. Video is paused in place, while images stop flipping.
        if (playType == PLAY_TYPE_VIDEO) {
            pauseVideo();
        } else if (playType == PLAY_TYPE_PICS) {
            stopMultImage();
        }
    }

    public void resume() {
        resumeAudio();
        // start() is called even if the player was never paused; an IllegalStateException from an
        // unprepared or stopped player is only printed.
        if (playType == PLAY_TYPE_VIDEO) {
            if ((mMediaPlayer != null)) {
                mVideoPaused = false;
                try {
                    mMediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (playType == PLAY_TYPE_PICS) {
            startMultImage();
        }
    }


    public void pauseAudio() {
        // Clearing auidoStarted makes onPhoneRing and onPhoneOff ignore call events while the app
        // has paused playback. mIsAudioPause stops the completion listener from starting the track
        // again.
        auidoStarted = false;
        if (mAudioPlayer != null) {
            mAudioPlayer.pause();
        }
        mIsAudioPause = true;
    }


    public void resumeAudio() {
        // The auidoStarted guard makes repeated resumes start the player only once, and only if it
        // is not already playing.
        if (!auidoStarted) {
            auidoStarted = true;
            mIsAudioPause = false;
            if (mAudioPlayer != null && !mAudioPlayer.isPlaying()) {
                mAudioPlayer.start();
            }
        }
    }


    /**
     * When true, onDetailShow prepares the audio from scratch through playAudio instead of calling
     * start() on the existing player.
     */
    private boolean isStreamPlayer;

    private void playAudio(final String url) {
        if (StringUtil.isEmptyOrWhiteBlack(url)) {
            return;
        }
        // Audio is played only in preview mode, the only mode in which initAndPlay creates the
        // audio player.
        if (mMode == MODE_PREVIEW) {
            try {
                if (mAudioPlayer != null) {
                    // Already playing means nothing happens, so onPhoneOff and other repeat calls
                    // never restart a running track.
                    if (mAudioPlayer.isPlaying()) {
                        return;
                    }
                    mAudioPlayer.reset();
                    auidoStarted = true;
                }

                isStreamPlayer = false;
                // Any exception in this setup, including a player that stopAllPlayer has released
                // and nulled, ends in the catch below and is reported through mOnPlayErrListener.
                mAudioPlayer.setDataSource(url);
                // Built-in looping is off because the completion listener repeats the track
                // itself, which lets mIsAudioPause stop the loop.
                mAudioPlayer.setLooping(false);

                mAudioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer arg0) {
                        mAudioPlayer.start();
                        auidoStarted = true;
                    }
                });
                mAudioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        // stop and reset return the player to the idle state that playAudio needs
                        // for setDataSource. The same URL is then prepared again unless audio is
                        // paused.
                        try {
                            if (mAudioPlayer != null) {
                                mAudioPlayer.stop();
                                mAudioPlayer.reset();
                            }
                            if (mIsAudioPause == false) {
                                playAudio(url);
                            }
                        } catch (IllegalStateException e) {
                        }
                    }
                });
                mAudioPlayer.prepareAsync();
            } catch (Exception e) {
                if (mOnPlayErrListener != null) {
                    mOnPlayErrListener.onPlayErr();
                }
            }
        }
    }

    public void stopAudio() {
        try {
            if (mAudioPlayer != null) {
                mAudioPlayer.stop();
            }
            // auidoStarted is cleared only if stop() did not throw.
            auidoStarted = false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes all whitespace and then groups digits 3-4-4-…, adding a space after indexes 2, 6, 10
     * and so on. Example: "123 4567 8901" and "12345678901" both become "123 4567 8901"; the
     * trailing space after index 10 is trimmed. Null or empty input is returned as it is.
     */
    private String formatPhoneNumber(String str) {
        if (!TextUtils.isEmpty(str)) {
            StringBuffer sb = new StringBuffer();
            str = str.replaceAll("\\s", "");
            int len = str.length();
            for (int i = 0; i < len; i++) {
                sb.append(str.charAt(i));
                if (i == 2 || (i - 2) % 4 == 0) {
                    sb.append(" ");
                }
            }
            return sb.toString().trim();
        }
        return str;
    }

    /**
     * 设置电话号码
     *
     * @param number
     */
    public void setPhoneNumber(String number) {
        // The text views exist only in call-show mode, so in preview mode this is a no-op.
        if (mMode == MODE_CALL_SHOW) {
            String formatedStr = formatPhoneNumber(number);
            if (StringUtil.isNotEmpty(formatedStr)) {
                mPhoneNumberTxv.setText(formatedStr);
            } else {
                mPhoneNumberTxv.setText("");
            }
        }
    }

    /**
     * 设置号码归属地
     *
     * @param location
     */
    public void setPhoneNumberLocation(String location) {
        if (mMode == MODE_CALL_SHOW) {
            if (StringUtil.isNotEmpty(location)) {
                mPhoneNumberLocationTxv.setText(location);
            } else {
                mPhoneNumberLocationTxv.setText("");
            }
        }
    }

    /**
     * Returns one of the RET_CODE constants. It must be called once the view is attached to a
     * context, and each call rebuilds files and adds new child views; in call-show mode it also
     * adds new overlays.
     */
    public int initAndPlay(int mode, String audioPath, MvDetail showSource, String phoneNumber, String location, OnClickListener closeListener) {
        Context context = getContext();
        boolean ableplay = true;
        // For a call show with no source given, getCallShow tries the contact show, then the
        // stranger show, then the local show.
        if (null == showSource && MODE_CALL_SHOW == mode) { //设置为来电秀时，通过号码与位置信息读取
            showSource = getCallShow(phoneNumber, context);
        }

        if (showSource == null) {
            Logger.log().e(TAG, "读取秀: 啥秀都没有");
            return RET_CODE_NO_SHOW;
        }

        // The mode must be set before the overlays are built and before playAudio and
        // updateUIWithMode, because all of them branch on mMode.
        setMode(mode);

        if (mode == MODE_PREVIEW) {
            // The caller's path is kept as a fallback. When it is non-empty and the show's
            // downloaded audio file exists and is not empty, the local file replaces it.
            audioFile = audioPath;
            if (StringUtil.isNotEmpty(audioPath)) {
                String tempPath = showSource.getAudioLocalPath();
                File audioFile = new File(tempPath);
                if (audioFile != null && audioFile.exists() && audioFile.length() > 0) {
                    audioPath = tempPath;
                    this.audioFile = audioPath;
                }
            }

            // One audio player is created and reused across initAndPlay calls until stopAllPlayer
            // releases it.
            if (mAudioPlayer == null) {
                mAudioPlayer = new MediaPlayer();
            }
            mIsAudioPause = false;
        }

        LayoutParams layoutParamsWrap = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        files = new ArrayList<String>();
        mSimg = null;
        if (1 != showSource.srcType) { // srcType为1时是视频
            playType = PLAY_TYPE_PICS;
            // Each picture uses its downloaded copy when one exists. Preview mode falls back to
            // the remote URL. In call-show mode the first missing picture switches to the
            // thumbnail and breaks out, or returns RET_CODE_NO_THUMBNAIL when no thumbnail is on
            // disk either.
            for (String pic : showSource.picUrls) {
                String tempPicPath = showSource.getPicLocalPath(pic);
                File picFile = new File(tempPicPath);
                if (picFile != null && picFile.exists() && picFile.length() > 0) {
                    files.add(tempPicPath);
                    mIsShowingThumb = false;
                } else {
                    if (mode != MODE_CALL_SHOW) {
                        files.add(pic);
                        mIsShowingThumb = false;
                    } else {
                        PSThumbDownloadItem downloadItem = new PSThumbDownloadItem(showSource.id, showSource.simg);
                        File thumbFile = new File(downloadItem.getDestFileSavePath(), downloadItem.getDestFileSaveName());
                        if (thumbFile.exists()) {
                            mIsShowingThumb = true;
                            mSimg = downloadItem.getDestFileSavePath() + File.separator + downloadItem.getDestFileSaveName();
                        } else {
                            //验证失败
                            mIsShowingThumb = false;
                            return RET_CODE_NO_THUMBNAIL;
                        }
                        break;
                    }
                }
            }

            // Adds the background drawee, loaded with mSimg only when it is first created, and a
            // flipper only when files is non-empty.
            initViewFlipper(mSimg);
        } else {
            playType = PLAY_TYPE_VIDEO;
            String tempVideoPath = showSource.getVideoPath();
            File videoFile = new File(tempVideoPath);
            if (videoFile != null && videoFile.exists() && videoFile.length() > 0) {
                files.add(tempVideoPath);
                mIsShowingThumb = false;
            } else {
                // In call-show mode a video that has not been downloaded is never streamed; the
                // show falls back to the thumbnail or fails.
                if (mode == MODE_CALL_SHOW) {
                    PSThumbDownloadItem downloadItem = new PSThumbDownloadItem(showSource.id, showSource.simg);
                    File thumbFile = new File(downloadItem.getDestFileSavePath(), downloadItem.getDestFileSaveName());
                    if (thumbFile.exists()) {
                        mIsShowingThumb = true;
                        mSimg = downloadItem.getDestFileSavePath() + File.separator + downloadItem.getDestFileSaveName();
                        Logger.log().e(TAG, "缩略图地址: " + mSimg);
                    } else {
                        //验证失败
                        mIsShowingThumb = false;
                        return RET_CODE_NO_THUMBNAIL;
                    }
                } else {
                    // Preview mode may stream the video, and playVideo still swaps in a cached
                    // copy if one exists.
                    files.add(showSource.url);
                    mIsShowingThumb = false;
                }
            }

            initVideo(context, layoutParamsWrap, mSimg);
        }

        if (mLoadingView != null) {
            // Removes the progress overlay that updateProgress added, so it does not cover the new
            // show.
            this.removeView(mLoadingView);
        }

        int padding = DisplayUtil.dip2px(12, context);
        // The overlays are added after the media views so they draw on top of them.
        if (mode == MODE_CALL_SHOW) { //添加来电秀电话号码等相关展示视图
            mPhoneNumberTxv = new TextView(context);
            mPhoneNumberTxv.setTextColor(0xFFFFFFFF);
            mPhoneNumberTxv.setShadowLayer(2f, 2f, 5f, 0xFF000000);
            mPhoneNumberTxv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            LayoutParams numberParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            numberParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            numberParams.bottomMargin = DisplayUtil.dip2px(48f, context);
            addView(mPhoneNumberTxv, numberParams);

            mPhoneNumberLocationTxv = new TextView(context);
            mPhoneNumberLocationTxv.setTextColor(0xFFFFFFFF);
            mPhoneNumberLocationTxv.setShadowLayer(2f, 2f, 3f, 0xFF000000);
            mPhoneNumberLocationTxv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            LayoutParams locationParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            locationParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            locationParams.bottomMargin = DisplayUtil.dip2px(24f, context);
            addView(mPhoneNumberLocationTxv, locationParams);

            mCloseBtn = new ImageButton(context);
            // Hidden until updateUIWithMode runs when playback starts; the watermark below follows
            // the same rule.
            mCloseBtn.setVisibility(View.INVISIBLE);
            mCloseBtn.setScaleType(ImageView.ScaleType.CENTER);

            LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);


            mCloseBtn.setBackgroundDrawable(null);
            mCloseBtn.setImageResource(R.mipmap.biz_mv_ic_fork_nomal);
            closeParams.gravity = Gravity.RIGHT | Gravity.TOP;

            mCloseBtn.setPadding(padding, padding, padding, padding);
            mCloseBtn.setOnClickListener(closeListener);
            addView(mCloseBtn, closeParams);

            // These setters run after the text views exist, because they only write into them.
            setPhoneNumber(phoneNumber);
            setPhoneNumberLocation(location);

            mWaterMark = new ImageView(context);
            mWaterMark.setVisibility(View.INVISIBLE);
            mWaterMark.setScaleType(ImageView.ScaleType.CENTER);
            LayoutParams waterParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            waterParams.topMargin = DisplayUtil.dip2px(14f, context);
            waterParams.leftMargin = DisplayUtil.dip2px(14f, context);
            mWaterMark.setImageResource(R.mipmap.biz_mv_watermark);

            waterParams.gravity = Gravity.LEFT | Gravity.TOP;
            addView(mWaterMark, waterParams);
        }


        // A non-empty file list starts playback. If there is only a thumbnail, the overlays are
        // shown over the background image and success is returned without playback.
        if (!ListUtils.isEmpty(files)) {//启动播放
            if (playType == PLAY_TYPE_VIDEO) {
                // When isViewBack is set, audio is deferred to onDetailShow through
                // isStreamPlayer.
                if (isViewBack) {
                    isStreamPlayer = true;
                } else {
                    playAudio(audioFile);
                }
                ableplay = playVideo(files.get(0));
                if (!ableplay) {
                    return RET_CODE_PLAY_VIDEO_FAILED;
                }
                return RET_CODE_PLAY_SUCCESS;
            } else if (playType == PLAY_TYPE_PICS) {
                String gifFileName = "";
                // The flipper always receives at least two entries. A single image is listed
                // twice.
                if (files.size() == 1) {//如果多图列表只有1个图,再添加一份相同的图
                    String firstFileName = files.get(0);
                    gifFileName = firstFileName;
                    files.add("" + gifFileName);
                }
                ableplay = playMultiImage(files, audioFile);
                if (!ableplay) {
                    return RET_CODE_PLAY_MULTIIMAGE_FAILED;
                }
                return RET_CODE_PLAY_SUCCESS;
            }
        } else if (!TextUtils.isEmpty(mSimg)) {
            updateUIWithMode();
            return RET_CODE_PLAY_SUCCESS;
        }

        // Reached when nothing is playable and there is no thumbnail, for example a preview
        // picture show whose picUrls list is empty.
        return RET_CODE_PLAY_FAILED;
    }

    /**
     * Drops any previous flipper. The background drawee is created and loaded only once, so later
     * calls with another thumbnail path do not reload it.
     */
    private void initViewFlipper(String defaultSdvBg) {
        if (mViewFlipper != null) {
            removeView(mViewFlipper);
            mViewFlipper = null;
        }
        if (mBgSdv == null) {
            mBgSdv = (SimpleDraweeView) LayoutInflater.from(getContext())
                    .inflate(R.layout.biz_mv_simple_drawee_view, null);
            FrescoHelper.loadFileImage(mBgSdv, defaultSdvBg);
            ViewGroup.LayoutParams layoutParamsWrap = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            addView(mBgSdv, layoutParamsWrap);
            // Raises the background above earlier children; the flipper added afterwards still
            // sits on top of it.
            bringChildToFront(mBgSdv);
        }
        if (mViewFlipper != null && mViewFlipper.getParent() != null) {
            removeView(mViewFlipper);
        }
        if (!ListUtils.isEmpty(files)) {
            mViewFlipper = (EnViewFlipper) View.inflate(getContext(), R.layout.lib_view_viewflipper, null);
            mViewFlipper.setOnClickListener(this);
            LayoutParams layoutParamsWrap = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            addView(mViewFlipper, layoutParamsWrap);
        }
    }

    private MvDetail getCallShow(String phoneNumber, Context context) {
        // Contact and stranger shows are read only when the network-show switch is on. Either hit
        // marks the type as SHOW_TYPE_NET_SHOW.
        if (PhoneShowAPI.getInstance().showNetShow()) {
            Logger.log().e(TAG, "读取来电号码去电秀: 对方去电秀开关开启");
            callShowInfo = PhoneShowAPI.getInstance().getContactShow(phoneNumber);
            if (callShowInfo == null) {
                Logger.log().e(TAG, "读取联系人来电秀: 没有联系人来电秀 phoneNumber：" + phoneNumber);
                callShowInfo = PhoneShowAPI.getInstance().getStrangerShow(phoneNumber);
                if (callShowInfo == null) {
                    Logger.log().e(TAG, "读取陌生人来电秀: 没有该陌生人来电秀 phoneNumber：" + phoneNumber);
                } else {
                    Logger.log().e(TAG, "读取陌生人来电秀: 读取成功 phoneNumber：" + phoneNumber);
                    mCallShowType = SHOW_TYPE_NET_SHOW;
                }
            } else {
                Logger.log().e(TAG, "读取联系人来电秀: 读取成功 phoneNumber："
                        + phoneNumber);
                mCallShowType = SHOW_TYPE_NET_SHOW;
            }
        } else {
            Logger.log().e(TAG, "读取联系人来电秀: 展示对方去电秀开关关闭,展示本地秀");
        }

        // The local show is the fallback, and only when its switch is on. Otherwise null is
        // returned, and initAndPlay answers RET_CODE_NO_SHOW.
        if (callShowInfo == null) {
            if (PhoneShowAPI.getInstance().isLocalShowOn(getContext())) {
                Logger.log().e(TAG, "没有来电号码的秀: 读取本地来电秀");
                callShowInfo = PhoneShowAPI.getInstance().getLocalShow(context);
                mCallShowType = SHOW_TYPE_LOCAL_SHOW;
            } else {
                Logger.log().e(TAG, "读取来电秀: 来电秀开关关闭了");
                //这里拿到showSource为空，后面判断为空时返回
            }
        }
        return callShowInfo;
    }

    /**
     * 获取来电秀类型
     *
     * @return
     */
    public int getCallShowType() {
        return mCallShowType;
    }

    /**
     * 获取来电秀信息
     *
     * @return
     */
    public MvDetail getCallShowInfo() {
        return callShowInfo;
    }

    /**
     * 是否显示的是缩略图像
     *
     * @return
     */
    public boolean isShowingThumb() {
        return mIsShowingThumb;
    }

    /**
     * Replaces any previous texture view. The background drawee is shared with the image path and
     * created only if it is missing.
     */
    private void initVideo(Context context, LayoutParams layoutParamsWrap, String videoThumb) {
        if (mVideoView != null) {
            this.removeView(mVideoView);
            mVideoView = null;
        }
        if (mBgSdv == null) {
            mBgSdv = (SimpleDraweeView) LayoutInflater.from(getContext())
                    .inflate(R.layout.biz_mv_simple_drawee_view, null);
            ViewGroup.LayoutParams layoutParamsWrap2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            addView(mBgSdv, layoutParamsWrap2);
        }


        // With no playable file only the thumbnail is loaded; no texture view is created, so video
        // playback is never attempted.
        if (ListUtils.isEmpty(files)) {
            if (StringUtil.isNotEmpty(videoThumb)) {//加载视频预览图
                FrescoHelper.loadFileImage(mBgSdv, videoThumb);
            }
            return;
        } else {
            FrescoHelper.loadResImage(mBgSdv, R.drawable.biz_mv_phoneshow_sdv_bg); //视频播放在下面设置透明背景
        }

        mVideoView = new TextureView(context);

        // The video player's lifetime follows the surface: it is created or re-bound when the
        // surface appears and released when it is destroyed.
        mVideoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                try {
                    mSurface = new Surface(surfaceTexture);
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setSurface(mSurface);
                        // A player that existed before this surface was bound to it, and if it had
                        // been paused it is started again.
                        if (mVideoPaused) {
                            mMediaPlayer.start();
                        }
                    } else {
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setSurface(mSurface);
                    }
                    String playPath = files.get(0);
                    // Playback starts only if it was requested earlier; playVideo then finds the
                    // player created just above.
                    if (mInitedAutoPlay) {
                        playVideo(playPath);
                    }
                } catch (Throwable e) {
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Nulling the player makes the next surface create a new one. Returning true lets
                // the TextureView release its SurfaceTexture.
                if (mMediaPlayer != null) {
                    try {
                        mMediaPlayer.reset();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    } catch (Exception e) {
                    }
                }
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
        addView(mVideoView, layoutParamsWrap);

        // shader view
        shadeView = LayoutInflater.from(context).inflate(R.layout.biz_mv_video_shadow, null);
        // Shade over the video, made visible in playVideo and hidden once the video is prepared or
        // fails.
        addView(shadeView, layoutParamsWrap);
    }


    /**
     * 设置进度
     *
     * @param progressInfo
     */
    public void updateProgress(String progressInfo) {
        updateProgress(progressInfo, true);
    }


    public void updateProgress(String progressInfo, boolean showProgress) {
        // The loading layout is inflated and added once. Later calls only update its text and the
        // visibility of the spinner.
        if (mLoadingView == null) {
            mLoadingView = View.inflate(getContext(), R.layout.lib_view_progress_layout, null);
            mLoadProgressTV = (TextView) mLoadingView.findViewById(R.id.load_progress_tv);
            mLoadingBar = (ProgressBar) mLoadingView.findViewById(R.id.load_bar);

            LayoutParams layoutParamsWrap = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            addView(mLoadingView, layoutParamsWrap);
        }
        mLoadingBar.setVisibility(showProgress ? VISIBLE : INVISIBLE);
        mLoadProgressTV.setText(progressInfo);
    }


    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;

    }

    @Override
    protected void onDetachedFromWindow() {
        // Only views marked by stopPlayWhenDetach(true), or already destroyed, release their
        // players on detach.
        if (mStopPlayWhenDetach) {
            stopAllPlayer();
            this.onDestroy();
        }
        super.onDetachedFromWindow();
    }

    private void stopAllPlayer() {
        // Only a playing video is stopped here; release follows regardless.
        stopVideo();
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.release();
                // Clearing the listener keeps a later surface callback from creating a new player
                // after teardown.
                mVideoView.setSurfaceTextureListener(null);
                mMediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Repeated so the field is null even if release or the listener call threw.
            mMediaPlayer = null;
        }
        clearMultiImage();
        stopAudio();
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // At inflation time mMode still holds its default, preview, unless setMode ran earlier.
        // Registration of the call-state listener is handed to CommonExecuter.run.
        if (mMode == MODE_PREVIEW) {
            mPhoneStateListener = new MyPhoneStateListener();
            /**
             * 电话状态监听
             */
            CommonExecuter.run(new Runnable() {

                @Override
                public void run() {
                    TelephonyManager telePhonyManager = (TelephonyManager) getContext().getSystemService(getContext().TELEPHONY_SERVICE);
                    if (telePhonyManager != null) {
                        telePhonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                    }
                }
            });
        }

    }


    public void onDestroy() {
        if (mPhoneStateListener != null) {
            TelephonyManager telePhonyManager = (TelephonyManager) getContext().getSystemService(getContext().TELEPHONY_SERVICE);
            if (telePhonyManager != null) {
                // LISTEN_NONE unregisters the listener, so no phone callbacks arrive after
                // destruction.
                telePhonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            mPhoneStateListener = null;
        }
        if (mViewSizeChangeListener != null) {
            mViewSizeChangeListener = null;
        }
        // Setting this flag makes a later detach also run the teardown.
        mStopPlayWhenDetach = true;
        stopAllPlayer();
    }


    public boolean isPlaying() {
        // For video this reports the player state; for images it reports the flipper controller.
        // With no play type it returns false.
        if (playType == PLAY_TYPE_VIDEO) {
            try {
                if ((mMediaPlayer != null) && mMediaPlayer.isPlaying()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (playType == PLAY_TYPE_PICS) {
            return mViewFlipperCtrl != null && mViewFlipperCtrl.isPlaying();
        }
        return false;
    }

    public void onDetailShow() {
        // Audio prepared in deferred mode, or a player whose start() throws, goes through
        // playAudio again; otherwise the existing player is started.
        isViewBack = false;
        if (isStreamPlayer) {
            playAudio(audioFile);
        } else {
            try {
                mAudioPlayer.start();
            } catch (Exception e) {
                playAudio(audioFile);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void stopMultImage() {
        if (mViewFlipperCtrl != null)
            mViewFlipperCtrl.stopLocalFlipping();
    }

    public void startMultImage() {
        if (mViewFlipperCtrl != null)
            mViewFlipperCtrl.startLocalFlipping();
    }

    /**
     * 来电监听
     */
    private int mLastState;

    private class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Repeated identical states are filtered out, so onPhoneRing and onPhoneOff run once
            // per real change.
            if (state == mLastState) {
                // 过滤重复状态
                return;
            }
            mLastState = state;

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: // 空闲
                    onPhoneOff();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:// 响铃
                // Both ringing and an active call pause audio, and isPhoneOn stops the second
                // state from pausing again.
                case TelephonyManager.CALL_STATE_OFFHOOK:// 接电话
                    onPhoneRing();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called when setting up audio playback in playAudio throws.
     */
    public interface OnPlayErrListener {
        void onPlayErr();
    }


}
