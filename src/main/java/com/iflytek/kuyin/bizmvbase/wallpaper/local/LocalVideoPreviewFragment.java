/*
 * Shows a muted, looping preview of one local video passed in the arguments and lets the user
 * apply it as a video wallpaper. onCreateView wraps the video in a WallpaperItem and creates the
 * player, but the data source is only set once the SurfaceView's surface exists, and playback
 * starts from onPrepared. A background runnable polls the player to move the SeekBar, and
 * releasing the bar seeks the player in proportion. After a successful set, either reported at
 * once by setWallPaper or detected in onActivityResult, a share prompt appears. Closing it
 * finishes the activity with a result that also tells the caller to close its selection page.
 */
package com.iflytek.kuyin.bizmvbase.wallpaper.local;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.iflytek.corebusiness.model.WallpaperItem;
import com.iflytek.corebusiness.model.video.LocalVideo;
import com.iflytek.corebusiness.share.KuyinShareDialog;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.wallpaper.VideoWallPaperManager;
import com.iflytek.kuyin.videoplayer.mediaplayer.OnVideoPlayListener;
import com.iflytek.kuyin.videoplayer.mediaplayer.VideoPlayer;
import com.iflytek.lib.basefunction.process.ProcessHelper;
import com.iflytek.lib.utility.CommonExecuter;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.CustomAskDialog;
import com.iflytek.lib.view.inter.IOnActivityResultAble;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 视频壁纸预览
 */
public class LocalVideoPreviewFragment extends BaseFragment implements SurfaceHolder.Callback, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, OnVideoPlayListener, IOnActivityResultAble {

    /**
     * Argument key for the Serializable LocalVideo the caller passes in; onCreateView reads it
     * back under the same key.
     */
    public static final String EXTRA_LOCAL_VIDEO = "local_video";
    /**
     * Boolean result extra that finishActivityWithResult sets to true; the selection presenter
     * finishes its own activity when it sees it together with RESULT_OK.
     */
    public static final String EXTRA_FINISH_SELECT_PAGE = "finish_select_page";

    /**
     * The polling loop and onStopTrackingTouch both convert between milliseconds and this 0..100
     * scale using this value.
     */
    public static final int MAX_SEEKBAR_PROGRESS = 100;//SeekBar进度最大值

    private View mBackView;
    private View mSetView;

    private SurfaceView mSurfaceView;//视频播放显示区域
    private SeekBar mSeekBar;//视频进度条

    /**
     * Built from mLocalVideo in onCreateView; it stays null if no video argument was given.
     */
    private WallpaperItem mWallpaper;//视频壁纸
    private LocalVideo mLocalVideo;
    /**
     * onDestroy sets this to null, which ends the polling loop and makes later callbacks skip the
     * player.
     */
    private VideoPlayer mVideoPlayer;//视频播放器

    /**
     * 更新视频播放进度的Runnable
     */
    private Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on a CommonExecuter thread started by startPlay and keeps going only while the
            // player is playing, so a pause or onDestroy ends it. Progress is position * 100 /
            // duration, e.g. 15000 ms of 60000 ms gives 25; multiplying first keeps integer
            // division from truncating to 0.
            while (mVideoPlayer != null && mVideoPlayer.isPlaying()) {
                int pos = mVideoPlayer.getCurrentPosition();
                // The division only runs once the player reports a positive duration.
                if (mVideoPlayer.getDuration() > 0) {
                    final int progress = pos * MAX_SEEKBAR_PROGRESS / mVideoPlayer.getDuration();
                    // The SeekBar may only be touched on the UI thread, so the value computed on
                    // this worker thread is posted there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSeekBar.setProgress(progress);
                        }
                    });
                    try {
                        // Polls about twice a second.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_mv_fragment_localvideo_preview, null);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mLocalVideo = (LocalVideo) arguments.getSerializable(EXTRA_LOCAL_VIDEO);
            if (mLocalVideo != null) {
                // The numeric id becomes the item's string id, the video path is passed for both
                // path parameters, and the last argument 1 is passed as is.
                mWallpaper = new WallpaperItem(String.valueOf(mLocalVideo.id), mLocalVideo.path, mLocalVideo.path,
                        1);
            }
        }

        // The player must exist before initView registers the surface callback, because
        // surfaceCreated uses it.
        initVideoPlayer();//初始化视频播放器
        initView(view);// 初始化视图控件 和 数据
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoPlayer != null) {
            // Pausing also ends the progress loop, which only runs while isPlaying is true.
            mVideoPlayer.pause();
        }
    }

    /**
     * 初始化视频播放器
     */
    private void initVideoPlayer() {
        mVideoPlayer = new VideoPlayer();
        mVideoPlayer.setOnVideoPlayListener(this);
    }

    /**
     * 初始化视图控件 和 数据
     */
    private void initView(View view) {

        mSurfaceView = (SurfaceView) view.findViewById(R.id.surfaceview);
        // Registering the callback is what later leads to surfaceCreated, which loads the video
        // into the player.
        mSurfaceView.getHolder().addCallback(this);
        mSetView = view.findViewById(R.id.fl_set_wallpaper);
        mBackView = view.findViewById(R.id.go_back);
        mSetView.setOnClickListener(this);
        mBackView.setOnClickListener(this);

        mSeekBar = (SeekBar) view.findViewById(R.id.seekbar);
        mSeekBar.setOnSeekBarChangeListener(this);
        mSeekBar.setMax(MAX_SEEKBAR_PROGRESS);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        if (v == mSetView) { // 设置壁纸
            setWallpaper();
        } else if (v == mBackView) { // 返回
            // The on-screen back button takes the same path as the system back key: finish the
            // activity and log the event.
            onBackPressed();
        }
    }

    /**
     * 监听返回按钮
     */
    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        StatsHelper.onOptEvent("FT56005", null);
        // Returning true reports the back press as handled.
        return true;
    }


    /**
     * 设置壁纸
     */
    private void setWallpaper() {
        // A result of 2 is treated as an immediate success and 0 as a device that cannot set video
        // wallpapers; any other value triggers nothing here.
        int result = VideoWallPaperManager.setWallPaper(getActivity(), mWallpaper);
        if (result == 2) {
            onSetWallpaperSuccess();
            // Result "0" with reason "0" is the same success report that onActivityResult sends.
            optWallpaperResult("0", "0");
        } else if (result == 0) {
            toast("抱歉，此手机不支持设置视频壁纸");
            optWallpaperResult("1", "系统无预览页面，不支持设置壁纸");
        }
    }

    /**
     * 设置壁纸成功 ： 展示分享引导弹窗
     */
    private void onSetWallpaperSuccess() {
        // The map and the builder are final so both dialog callbacks can fill them in; d_settype
        // is always "-1".
        final Map<String, String> stats = new HashMap<>();
        stats.put("d_settype", "-1");

        // The click type becomes "0" for OK and "1" for cancel, then goes into d_clicktype for
        // event FT10014.
        final StringBuilder clickType = new StringBuilder();
        VideoWallPaperManager.shareLocalWallPaper(getContext(), new CustomAskDialog.OnAskDlgListener() {
            @Override
            public void onClickOk() {
                // Only a share success or failure closes the page with the finish-selection
                // result; channel clicks and a share cancel do nothing.
                VideoWallPaperManager.doShare(getContext(), null,
                        "0", "1302",
                        null, new KuyinShareDialog.OnShareListener() {
                            @Override
                            public void onClickQQ() {

                            }

                            @Override
                            public void onClickQQZone() {

                            }

                            @Override
                            public void onClickWeiXin() {

                            }

                            @Override
                            public void onClickWXCircle() {

                            }

                            @Override
                            public void onClickWeibo() {

                            }

                            @Override
                            public void onShareSuccess(int shareType) {
                                finishActivityWithResult();
                            }

                            @Override
                            public void onShareFailed(int error) {
                                finishActivityWithResult();
                            }

                            @Override
                            public void onCancelShare() {

                            }
                        });
                VideoWallPaperManager.onClickShareEvent("1302", null);
                clickType.append("0");
                stats.put("d_clicktype", clickType.toString());
                StatsHelper.onOptEvent("FT10014", stats);
            }

            @Override
            public void onClickCancel() {
                // Declining the share prompt closes this page and the selection page right away.
                finishActivityWithResult();
                clickType.append("1");
                stats.put("d_clicktype", clickType.toString());
                StatsHelper.onOptEvent("FT10014", stats);
            }
        });
    }

    /**
     * 关闭当前页面，并关闭壁纸选择页面
     */
    private void finishActivityWithResult() {
        Intent data = new Intent();
        data.putExtra(EXTRA_FINISH_SELECT_PAGE, true);
        // The result is set before finish so the caller's result callback receives the extra.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * 美化壁纸结果　埋点
     */
    public void optWallpaperResult(String result, String reason) {
        // Reports the wallpaper outcome with the source page fixed at "1302"; this file sends "0"
        // for success, "1" for unsupported and "4" for user cancel.
        Map<String, String> stats = new HashMap<>();
        stats.put("d_result", result);
        stats.put("d_reason", reason);
        stats.put("d_srcpage", "1302");
        StatsHelper.onOptEvent("FT10013", stats);
    }


    /**
     * 系统壁纸选择结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10 is handled; any other code is ignored.
        if (requestCode == 10) {
            // The check runs 800 ms later, posted on mHandler from BaseFragment.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Success is judged by whether the app's VideoWallPaperService is running, not
                    // by resultCode; if it is, the item is saved as the wallpaper in use before
                    // the share prompt is shown.
                    boolean isRunService = ProcessHelper.isServiceRunning(getContext(),
                            "com.iflytek.kuyin.bizmvbase.wallpaper.VideoWallPaperService");
                    if (isRunService) { // 判断系统壁纸 是否是 设置的酷音视频壁纸服务
                        //壁纸设置成功
                        VideoWallPaperManager.saveUsingWallpaper(getContext(), mWallpaper);
                        onSetWallpaperSuccess();
                        optWallpaperResult("0", "0");
                    } else {
                        //手动取消
                        optWallpaperResult("4", "用户取消");
                    }
                }
            }, 800);
        }
    }

    /**
     * 视频开始准备后播放: 设置循环、静音、开始播放、开启进度更新线程
     */
    private void startPlay() {
        if (mVideoPlayer != null) {
            // Looping and zero volume are set on the underlying MediaPlayer before playback
            // starts.
            mVideoPlayer.getMediaPlayer().setLooping(true);
            mVideoPlayer.getMediaPlayer().setVolume(0f, 0f); // 静音处理
            mVideoPlayer.start();
            // The progress thread starts after start() because its loop exits at once if isPlaying
            // is still false.
            CommonExecuter.run(mProgressRunnable);
        }
    }

    /**
     * 视频进度改变
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * 停止拖动视频进度条时动作
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mVideoPlayer != null) {
            int state = mVideoPlayer.getPlayState();
            // Seeks only when the play state is 5, 4 or 7; in any other state the bar moves but
            // the video does not.
            if (state == 5 || state == 4 || state == 7) {
                // Maps the bar back to milliseconds as duration * progress / 100, e.g. 40 on a
                // 60000 ms video gives 24000.
                int pos = mVideoPlayer.getDuration() * seekBar.getProgress() / MAX_SEEKBAR_PROGRESS;
                Logger.log().e("tester", "seek:" + pos);
                mVideoPlayer.seekTo(pos);
            }
        }
    }

    //　surface 生命周期回调
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mVideoPlayer != null) {
            // Each new surface resets the player, binds it to the new holder and sets the path
            // again, so playback starts over through onPrepared.
            mVideoPlayer.reset();
            mVideoPlayer.setDisplayer(holder);
            Logger.log().e("tester", "播放的地址: " + mLocalVideo.path);
            mVideoPlayer.setDataSource(mLocalVideo.path);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    // 视频播放器回调
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false reports the error as not handled.
        return false;
    }

    /**
     * 视频已经从开始状态变为准备状态可以播放
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts only after the player reports that preparation has finished.
        startPlay();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoPlayer != null) {
            // Nulling the field also makes the polling loop stop at its next check.
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }
}
