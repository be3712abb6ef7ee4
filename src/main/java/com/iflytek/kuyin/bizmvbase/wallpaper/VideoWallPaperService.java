/*
 * Plays a muted, looping video as an Android live wallpaper. setWallPaper opens the system
 * live-wallpaper chooser with this service preselected, and changeWallPaperPath broadcasts a new
 * WallpaperItem to engines that are already running. Each VideoEngine registers its receiver in
 * onCreate and owns one MediaPlayer, which exists only between onSurfaceCreated and
 * onSurfaceDestroyed. On surface creation the engine loads the preview wallpaper, or the one in
 * use if there is no preview, and it pauses or resumes playback as visibility changes.
 */
package com.iflytek.kuyin.bizmvbase.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.iflytek.corebusiness.model.WallpaperItem;
import com.iflytek.lib.utility.AppUtil;
import com.iflytek.lib.utility.BroadcastHelper;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.logprinter.Logger;

import java.io.IOException;

/**
 * 视频壁纸服务
 */
public class VideoWallPaperService extends WallpaperService {

    /**
     * Action string shared by the broadcast in changeWallPaperPath and the engine's receiver
     * registration, so both sides must use this exact value.
     */
    public static final String ACTION_VIDEO_WALLPAPER = "video_wallpaper";

    /**
     * Extra key under which a serializable WallpaperItem travels; the receiver casts it back with
     * getSerializableExtra.
     */
    public static final String EXTRA_VIDEO_WALLPAPERITEM = "video_wallpaperitem";

    //无法跳转到设置壁纸页面
    public static final int ERROR_NO_WALLPAPER_ACTIVITY = 0;
    //正常请求壁纸
    public static final int NORMAL_PREVIEW = 1;

    public static final int ERROR_MVDETAIL_NULL = 3;

    public static final int SUCCESS_SET = 2;

    /**
     * Request code used to start the chooser, so its result returns to the activity's
     * onActivityResult under this code.
     */
    public static final int REQUEST_CODE_SET_WALLPAPER = 10;
    private static final String TAG = "VideoWallPaperService";

    /**
     * 跳转设置壁纸弹窗
     */
    public static int setWallPaper(Activity activity) {
        // Starts as the failure code and becomes NORMAL_PREVIEW only once the chooser has actually
        // been launched.
        int errorCode = ERROR_NO_WALLPAPER_ACTIVITY;
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // Naming this service as the live wallpaper component makes the chooser open directly on
        // its preview instead of on a list.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, VideoWallPaperService.class));
        // Both checks must pass; otherwise nothing is started and 0 (ERROR_NO_WALLPAPER_ACTIVITY)
        // is returned.
        if (AppUtil.isActivityCanJump(activity, intent) && AppUtil.isIntentAvailable(activity, intent)) {
            errorCode = NORMAL_PREVIEW;
            activity.startActivityForResult(intent, REQUEST_CODE_SET_WALLPAPER);
        }
        return errorCode;
    }

    /**
     * Sends a global broadcast, which each running engine with a registered receiver picks up to
     * switch to the item's video.
     */
    public static void changeWallPaperPath(Context context, WallpaperItem wallpaperItem) {
        Intent intent = new Intent(ACTION_VIDEO_WALLPAPER);
        intent.putExtra(EXTRA_VIDEO_WALLPAPERITEM, wallpaperItem);
        context.sendBroadcast(intent);
    }


    @Override
    public void onCreate() {
        Logger.log().e(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public Engine onCreateEngine() {
        Logger.log().e(TAG, "onCreateEngine");
        // A fresh engine is made on each call, and the system may hold several at once, for
        // example a preview and the home screen, each with its own player and receiver.
        return new VideoEngine();
    }

    private class VideoEngine extends Engine {

        private MediaPlayer mMediaPlayer;

        private BroadcastReceiver mReceiver;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            Logger.log().e(TAG, "VideoEngine#onCreate");
            // Receiver that swaps the playing video to the path carried in the broadcast item.
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        WallpaperItem item = (WallpaperItem) intent.getSerializableExtra(EXTRA_VIDEO_WALLPAPERITEM);
                        Logger.log().e(TAG,"广播接收路径:"+item.videoPath);
                        // A null player means no surface exists right now, and in that case the
                        // new path is ignored rather than stored.
                        if (mMediaPlayer != null && StringUtil.isNotEmpty(item.videoPath)) {
                            try {
                                // reset returns the player to its idle state, which is required
                                // before setDataSource can be called on a player that already has
                                // a source.
                                mMediaPlayer.reset();
                                mMediaPlayer.setDataSource(item.videoPath);
                                // An IOException from setDataSource or prepare is only printed,
                                // which leaves the player without playback.
                                initPlayerParams(item.needFitWithCrop());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            //注册广播
            BroadcastHelper.registerReceiver(VideoWallPaperService.this, mReceiver, ACTION_VIDEO_WALLPAPER);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            Logger.log().e(TAG, "VideoEngine#onTouchEvent");
        }

        @Override
        public void onDestroy() {
            Logger.log().e(TAG, "VideoEngine#onDestroy");
            super.onDestroy();
            // Removes the receiver registered in onCreate so that broadcasts stop reaching a
            // destroyed engine.
            unregisterReceiver(mReceiver);
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            Logger.log().e(TAG, "VideoEngine#onCommand");
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset, int yPixelOffset) {
            Logger.log().e(TAG, "VideoEngine#onOffsetsChanged");
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            Logger.log().e(TAG, "VideoEngine#onVisibilityChanged: " + visible);
            // Visibility can change while no surface, and therefore no player, exists.
            if (mMediaPlayer == null) {
                return;
            }
            // Visible resumes the looping video; hidden pauses it so it does not keep decoding off
            // screen.
            if (visible) {
                mMediaPlayer.start();
            } else {
                mMediaPlayer.pause();
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            Logger.log().e(TAG, "VideoEngine#onSurfaceCreated");
            super.onSurfaceCreated(holder);
            // A new player is made for each surface and renders straight into the wallpaper
            // surface.
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setSurface(holder.getSurface());
            WallpaperItem wallpaperItem = VideoWallPaperManager.getPreviewWallpaper(VideoWallPaperService.this);
            //如果预览的壁纸不存在，则取当前使用的壁纸作为预览
            if (wallpaperItem == null) {
                wallpaperItem = VideoWallPaperManager.getUsingWallpaper(VideoWallPaperService.this);
            }
            // With no item or an empty path, the player is created but gets no data source.
            if (wallpaperItem != null && StringUtil.isNotEmpty(wallpaperItem.videoPath)) {
                try {
                    Logger.log().e(TAG, "onSurfaceCreated mallpaperid=" + wallpaperItem.id);
                    mMediaPlayer.setDataSource(wallpaperItem.videoPath);
                    initPlayerParams(wallpaperItem.needFitWithCrop());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Requires a data source to be set already. true crops the video to fill the surface while
         * keeping its aspect ratio; false fits the whole frame inside it. Looping with volume 0
         * gives an endless, silent wallpaper, and prepare is synchronous, so it blocks the calling
         * thread until the video is ready.
         */
        private void initPlayerParams(boolean isFullScreen) throws IOException {
            //初始化参数
            if (isFullScreen) {
                mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            } else {
                mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            }
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setVolume(0, 0);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.log().e(TAG, "VideoEngine#onSurfaceChanged");
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            Logger.log().e(TAG, "VideoEngine#onSurfaceDestroyed");
            super.onSurfaceDestroyed(holder);
            // The player is released before being nulled so its native resources are freed, and
            // the null tells onVisibilityChanged and the receiver that no player exists.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
