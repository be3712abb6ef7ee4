/*
 * Plays one full-screen small video inside a recycler list item and fills its overlay with the
 * video's detail. bindViewHolder stores the list item, loadCurPosData fetches its MvDetail from
 * the runtime cache or through the presenter, and playback starts only once both that detail and a
 * Surface from the TextureView exist. Pause, resume and surface-lifecycle callbacks share the
 * pause/resume flags and the start time, and each pause or error reports a play event through the
 * presenter. Waiting dialogs and toasts are forwarded to the owning fragment.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.infostream.detail;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.config.InfoStreamConfig;
import com.iflytek.corebusiness.model.mv.IMvResourceItem;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.kuyin.videoplayer.KYResizeTextureView;
import com.iflytek.kuyin.videoplayer.mediaplayer.OnVideoPlayListener;
import com.iflytek.kuyin.videoplayer.mediaplayer.VideoPlayer;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.NetWorkUtil;
import com.iflytek.lib.utility.NumberFormat;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.CustomAskDialog;
import com.iflytek.lib.view.IBaseView;
import com.iflytek.lib.view.stats.StatsLocInfo;

/**
 * Acts as its own view for the presenter, so detail-request results come back through
 * onMvDetailRequestSuccess and showEmptyView.
 */
public class SmallVideoDetailViewHolder extends RecyclerView.ViewHolder implements MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener, View.OnClickListener, OnVideoPlayListener, IBaseView {
    private static final String TAG = "cyli8";
    private Context mContext;
    public static final int LAYOUT_ID = R.layout.biz_mv_item_smallvideo_detail;
    private SmallVideoDetailListFragment mFragment;
    private KYResizeTextureView mResizeTextureView;
    private VideoPlayer mVideoPlayer;
    private View mBackView;
    private SimpleDraweeView mAvatarSdv;
    private TextView mLikeTv;
    private TextView mCommentTv;
    private ImageView mShareIv;
    private TextView mRingInfoTv;
    private TextView mDescTv;
    private TextView mUserNameTv;
    private View mLoadingView;
    private Surface mMediaPlayerSurface;
    private MVSimple mMVSimple;
    private StatsLocInfo mLocInfo;
    private SmallVideoDetailViewHolderPresenter mPresenter;
    private MvDetail mMVDetail;
    /**
     * mPause is set by pause() and cleared by resume(); mResume is set by resume() so the next
     * available surface reattaches to the existing player instead of preparing the video again.
     */
    private boolean mPause, mResume;
    /**
     * Stays 0 until startPlay runs, which makes pausePlay report play type "0".
     */
    private long mStartPlayTime;
    private ImageView mPlayView;
    private long mVideoDuration;
    private AnimatorSet mLoadingAnim;
    private CustomAskDialog mNetworkDialog;
    /**
     * Set when the current position wants playback; preparVideo clears it only after it actually
     * hands the player a surface, so whichever of detail binding or surface creation completes
     * last starts the video.
     */
    private boolean mNeedPreparVideo;

    public SmallVideoDetailViewHolder(final View itemView, Context context, SmallVideoDetailListFragment fragment, StatsLocInfo locInfo) {
        super(itemView);
        mContext = context;
        mFragment = fragment;
        mLocInfo = locInfo;
        mPresenter = new SmallVideoDetailViewHolderPresenter(mContext, this, mLocInfo);
        mResizeTextureView = (KYResizeTextureView) itemView.findViewById(R.id.textureview);
        // Renders the texture view on a hardware layer.
        mResizeTextureView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        itemView.setOnClickListener(this);
        mResizeTextureView.setSurfaceTextureListener(this);
        mVideoPlayer = new VideoPlayer();
        mVideoPlayer.setOnVideoPlayListener(this);
        // Video size changes go straight to onVideoSizeChanged, which resizes the texture view.
        mVideoPlayer.getMediaPlayer().setOnVideoSizeChangedListener(this);
        mBackView = itemView.findViewById(R.id.go_back);
        mBackView.setOnClickListener(this);
        mAvatarSdv = itemView.findViewById(R.id.sdv_avatar);
        mAvatarSdv.setOnClickListener(this);
        mLikeTv = itemView.findViewById(R.id.tv_likecount);
        mLikeTv.setOnClickListener(this);
        mCommentTv = itemView.findViewById(R.id.tv_commentcount);
        mCommentTv.setOnClickListener(this);
        mShareIv = itemView.findViewById(R.id.iv_share);
        mShareIv.setOnClickListener(this);
        mRingInfoTv = itemView.findViewById(R.id.tv_ringinfo);
        mRingInfoTv.setOnClickListener(this);
        mDescTv = itemView.findViewById(R.id.tv_desc);
        mDescTv.setOnClickListener(this);
        mUserNameTv = itemView.findViewById(R.id.tv_username);
        mUserNameTv.setOnClickListener(this);
        mPlayView = itemView.findViewById(R.id.iv_play);
        mPlayView.setOnClickListener(this);
        mLoadingView = itemView.findViewById(R.id.loading_view);
    }

    /**
     * Only stores the item and sets overlay visibility; the detail is loaded later by
     * loadCurPosData.
     */
    public void bindViewHolder(IMvResourceItem item, int pos) {
        Logger.log().e(TAG, "bindViewHolder " + pos);
        if (item != null) {
            // Clears any detail left from an earlier bind of this recycled holder, so clicks
            // reload data for the new item.
            mMVDetail = null;
            if (item instanceof MVSimple) {
                mMVSimple = (MVSimple) item;
            } else if (item instanceof MVColumnSimple) {
                mMVSimple = ((MVColumnSimple) item).mv;
            }

            InfoStreamConfig infoStreamConfig = GlobalConfigCenter.getInstance().getInfoStreamConfig();
            // With no config, visibility is left as the previous bind set it.
            if (infoStreamConfig != null) {
                if (infoStreamConfig.getDlOn()) {
                    mAvatarSdv.setVisibility(View.VISIBLE);
                    mLikeTv.setVisibility(View.VISIBLE);
                    mCommentTv.setVisibility(View.VISIBLE);
                    mShareIv.setVisibility(View.VISIBLE);
                } else {
                    mAvatarSdv.setVisibility(View.GONE);
                    mLikeTv.setVisibility(View.GONE);
                    mCommentTv.setVisibility(View.GONE);
                    mShareIv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Fills the overlay from mMVDetail and, if playback is pending, tries to prepare the video.
     */
    private void bindViewDetail() {
        Logger.log().e(TAG, "bindViewDetail");
        if (mMVDetail != null) {
            mPlayView.setVisibility(View.GONE);
            InfoStreamConfig infoStreamConfig = GlobalConfigCenter.getInstance().getInfoStreamConfig();
            // Like and comment counts and the avatar are only filled when the config switch is on,
            // matching the visibility set in bindViewHolder.
            if (infoStreamConfig != null && infoStreamConfig.getDlOn()) {
                mLikeTv.setText(NumberFormat.formatWanCount(mMVDetail.praisedcnt));
                mCommentTv.setText(NumberFormat.formatWanCount(mMVDetail.commentcnt));
                if (mMVDetail.user != null) {
                    FrescoHelper.loadResizeImage(mAvatarSdv, mMVDetail.user.usrPic, 100, 100);
                }
            }
            if (mMVDetail.user != null) {
                mUserNameTv.setText(mMVDetail.user.usrName);
            }
            String ringInfo = mMVDetail.getSmallVideoRingInfo();
            mRingInfoTv.setText(ringInfo);
            if (StringUtil.isNotEmpty(ringInfo)) {
                mRingInfoTv.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the ring-info row's space in the layout.
                mRingInfoTv.setVisibility(View.INVISIBLE);
            }
            mDescTv.setText(mMVDetail.name);

            if (mNeedPreparVideo) {
                preparVideo();
            }
        }
    }

    public void loadCurPosData() {
        Logger.log().e(TAG, "loadCurPosData");
        if (mMVSimple != null) {
            mNeedPreparVideo = true;
            // A cached detail binds at once; otherwise the presenter's request ends in
            // onMvDetailRequestSuccess, which also caches the result.
            MvDetail detail = RuntimeCacheMgr.getInstance().getSmallVideoDetail(mMVSimple.id);
            if (detail == null) {
                mPresenter.requestDetail(mMVSimple.id);
            } else {
                mMVDetail = detail;
                bindViewDetail();
            }
        }
    }

    /**
     * Returns true whenever the device is on a mobile network and the runtime cache still asks for
     * the mobile-data prompt, even if the dialog is already up, so callers must not start playback
     * then.
     */
    private boolean checkNetwork() {
        boolean show = false;
        Logger.log().e(TAG, "checkNetwork");
        if (NetWorkUtil.getNetWorkType(mContext) == ConnectivityManager.TYPE_MOBILE && RuntimeCacheMgr.getInstance().getShowMobileNetDialog()) {
            show = true;
            // Avoids stacking a second dialog while one is showing.
            if (mNetworkDialog == null || !mNetworkDialog.isShowing()) {
                String msg = "正在使用移动网络，是否使用流量进行播放？";
                mNetworkDialog = new CustomAskDialog(mContext, msg, "", "继续播放", "暂停播放", false);
                // Not cancelable, so the user must press one of the two buttons; the cancel button
                // leaves playback unprepared.
                mNetworkDialog.setCancelable(false);
                mNetworkDialog.setListener(new CustomAskDialog.OnAskDlgListener() {
                    @Override
                    public void onClickCancel() {
                    }

                    @Override
                    public void onClickOk() {
                        // Clearing the flag first makes the following checkNetwork return false,
                        // so preparVideo can proceed.
                        RuntimeCacheMgr.getInstance().setShowMobileNetDialog(false);
                        preparVideo();
                    }
                });
                mNetworkDialog.show();
            }
        }
        return show;
    }

    /**
     * Does nothing until both a surface and a detail exist; the pending flag keeps it retryable
     * from bindViewDetail and onSurfaceTextureAvailable.
     */
    private void preparVideo() {
        Logger.log().e(TAG, "preparVideo");
        if (checkNetwork()) {
            return;
        }
        if (mMediaPlayerSurface != null && mMVDetail != null) {
            mNeedPreparVideo = false;
            showLoading();
            // Resets the player so a previous data source does not block setting a new one.
            mVideoPlayer.reset();
            mVideoPlayer.setSurface(mMediaPlayerSurface);
            Logger.log().e(TAG, "播放的地址: " + mMVDetail.url);
            if (StringUtil.isNotEmpty(mMVDetail.url)) {
                mVideoPlayer.setDataSource(mMVDetail.url);
            } else {
                // An empty URL is handled like a player error: toast, hide loading and report play
                // type "3".
                onError(mVideoPlayer.getMediaPlayer(), 0, 0);
            }
        }
    }

    /**
     * Acts only after a pause; the surface is usually recreated afterwards, and
     * onSurfaceTextureAvailable uses mResume to resume rather than re-prepare.
     */
    public void resume() {
        Logger.log().e(TAG, "onResume");
        if (mPause) {
            mPause = false;
            mResume = true;
            // Shows the play button for player states 3, 7 and 5, the states resumePlay can
            // restart from.
            if (mVideoPlayer.getPlayState() == 3 || mVideoPlayer.getPlayState() == 7 || mVideoPlayer.getPlayState() == 5) {
                mPlayView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Setting mPause first also stops a later onPrepared from auto-starting via startPlay.
     */
    public void pause() {
        Logger.log().e(TAG, "onPause");
        mPause = true;
        pausePlay();
    }

    /**
     * Stops the player, then either releases it or only resets it so this instance can be reused.
     */
    public void destroy(boolean releasePlayer) {
        Logger.log().e(TAG, "destroy");
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.stop();
            if (releasePlayer) {
                mVideoPlayer.release();
            } else {
                mVideoPlayer.reset();
            }
        }
    }

    /**
     * Attached/detached state follows the fragment; with no fragment the holder counts as
     * detached.
     */
    @Override
    public boolean isViewAttached() {
        return mFragment != null && mFragment.isViewAttached();
    }

    @Override
    public boolean isViewDetached() {
        return mFragment == null || mFragment.isViewDetached();
    }

    @Override
    public void showWaitingDialog(DialogInterface.OnCancelListener listener) {
        if (mFragment != null) {
            mFragment.showWaitingDialog(listener);
        }
    }

    @Override
    public void showWaitingDialog(DialogInterface.OnCancelListener listener, String msg) {
        if (mFragment != null) {
            mFragment.showWaitingDialog(listener, msg);
        }
    }

    @Override
    public void update(String msg) {
        if (mFragment != null) {
            mFragment.update(msg);
        }
    }

    @Override
    public void setWaittingDlgCancel(boolean bEnable) {
        if (mFragment != null) {
            mFragment.setWaittingDlgCancel(bEnable);
        }
    }

    @Override
    public void dismissWaitingDialog() {
        if (mFragment != null) {
            mFragment.dismissWaitingDialog();
        }
    }

    @Override
    public void toast(CharSequence msg) {
        if (mFragment != null) {
            mFragment.toast(msg);
        }
    }

    @Override
    public void toast(int resId) {
        if (mFragment != null) {
            mFragment.toast(resId);
        }
    }

    /**
     * State -2 toasts a network error and -1 a load failure; any other state or bIsShow false
     * shows nothing.
     */
    public void showEmptyView(boolean bIsShow, int iState) {
        if (bIsShow) {
            if (iState == -2) {
                toast(R.string.lib_view_network_exception_check_network);
            } else if (iState == -1) {
                toast(R.string.lib_view_load_fail_toast);
            }
        }
    }

    /**
     * After this the player is null, and the other player calls here check for null.
     */
    public void finishActivity() {
        mFragment.finishActivity();
        mVideoPlayer.release();
        mVideoPlayer = null;
    }

    @Override
    public void onClick(View v) {
        if (v == mBackView) {
            finishActivity();
        } else if (v == itemView) {
            if (mMVDetail == null) {
                loadCurPosData();
            } else if (mVideoPlayer != null && mVideoPlayer.getPlayState() == 1) {
                preparVideo();
            } else if (mVideoPlayer != null && mVideoPlayer.getPlayState() == 4) {
                pausePlay();
            } else {
                resumePlay();
            }
        } else if (v == mAvatarSdv) {
            // Each overlay control passes its own code to the presenter; ring info, description
            // and user name all share "5".
            mPresenter.clickGuide(mMVDetail, "1");
        } else if (v == mLikeTv) {
            mPresenter.clickGuide(mMVDetail, "2");
        } else if (v == mCommentTv) {
            mPresenter.clickGuide(mMVDetail, "3");
        } else if (v == mShareIv) {
            mPresenter.clickGuide(mMVDetail, "4");
        } else if (v == mRingInfoTv) {
            mPresenter.clickGuide(mMVDetail, "5");
        } else if (v == mDescTv) {
            mPresenter.clickGuide(mMVDetail, "5");
        } else if (v == mUserNameTv) {
            mPresenter.clickGuide(mMVDetail, "5");
        } else if (v == mPlayView) {
            resumePlay();
        }
    }

    /**
     * Binds first and then caches the detail under its id, so a later loadCurPosData for the same
     * video skips the request.
     */
    public void onMvDetailRequestSuccess(MvDetail detail) {
        mMVDetail = detail;
        bindViewDetail();
        RuntimeCacheMgr.getInstance().putSmallVideoDetail(mMVDetail);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.log().e(TAG, "onSurfaceTextureAvailable");
        if (mVideoPlayer != null) {
            if (mMediaPlayerSurface != null) {
                mMediaPlayerSurface.release();
            }
            // First creation prepares the video if playback is pending; after resume() the
            // existing player is pointed at the new surface and resumed.
            if (!mResume) {
                mMediaPlayerSurface = new Surface(surface);
                if (mNeedPreparVideo) {
                    preparVideo();
                }
            } else {
                mResume = false;
                mMediaPlayerSurface = new Surface(surface);
                mVideoPlayer.setSurface(mMediaPlayerSurface);
                resumePlay();
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.log().e(TAG, "onSurfaceTextureSizeChanged" + width + " " + height);
    }

    /**
     * Returning true lets the TextureView release its SurfaceTexture, so a new one arrives through
     * onSurfaceTextureAvailable later.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.log().e(TAG, "onSurfaceTextureDestroyed");
        pausePlay();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * The loading animation is hidden only when buffering reaches 100 percent or on error.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        if (i == 100) {
            hideLoading();
        }
        Logger.log().e(TAG, "onBufferingUpdate  percent" + i);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    /**
     * Distinguishes no-network from other failures for the toast, then reports play type "3" with
     * zero elapsed time.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        Logger.log().e(TAG, "onError");
        if (!NetWorkUtil.checkNetwork(mContext)) {
            toast(R.string.lib_view_network_exception_check_network);
        } else {
            toast(R.string.biz_mv_smallvideo_play_error);
        }
        hideLoading();
        mPresenter.optPlayEvent(mMVDetail, 0L, "3");
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Logger.log().e(TAG, "onPrepared");
        startPlay();
    }

    /**
     * Looping is enabled, so elapsed time measured in pausePlay can exceed the video duration.
     */
    private void startPlay() {
        if (mVideoPlayer != null && !mPause) {
            mVideoPlayer.getMediaPlayer().setLooping(true);
            mVideoPlayer.start();
            mStartPlayTime = System.currentTimeMillis();
            mVideoDuration = mVideoPlayer.getDuration();
            Logger.log().e(TAG, "视频时长:" + mVideoDuration);
        }
    }

    /**
     * States 7 and 5 restart the player directly; state 3 goes through startPlay so the start time
     * and duration are recorded; the play button is hidden in every case.
     */
    private void resumePlay() {
        if (mVideoPlayer != null) {
            int state = mVideoPlayer.getPlayState();
            if (state == 7 || state == 5) {
                mVideoPlayer.start();
            } else if (state == 3) {
                startPlay();
            }
        }
        mPlayView.setVisibility(View.GONE);
    }

    /**
     * Reports elapsed time since startPlay. Example: duration 15000 ms, paused after 20000 ms
     * gives play type "2"; paused after 6000 ms gives "1"; without a start time or duration it
     * sends 0 and "0". The event is sent even when nothing was playing.
     */
    private void pausePlay() {
        long duration = 0;
        if (mVideoPlayer != null && mVideoPlayer.isPlaying()) {
            mVideoPlayer.pause();
            mPlayView.setVisibility(View.VISIBLE);
        }
        String playType = "0";
        if (mStartPlayTime > 0 && mVideoDuration > 0) {
            duration = System.currentTimeMillis() - mStartPlayTime;
            if (duration >= mVideoDuration) {
                playType = "2";
            } else {
                playType = "1";
            }
        }
        mPresenter.optPlayEvent(mMVDetail, duration, playType);
    }

    private void showLoading() {
        // Cancels a running animation so two sets never drive the view at once.
        if (mLoadingAnim != null) {
            mLoadingAnim.cancel();
        }
        mLoadingView.setVisibility(View.VISIBLE);
        ObjectAnimator scale = ObjectAnimator.ofFloat(mLoadingView, "scaleX", 0f, 1f);
        // -1 repeats forever; each 700 ms cycle grows the view's width from 0 to full while fading
        // it out.
        scale.setRepeatCount(-1);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mLoadingView, "alpha", 1f, 0f);
        alpha.setRepeatCount(-1);
        mLoadingAnim = new AnimatorSet();
        mLoadingAnim.setDuration(700);
        mLoadingAnim.playTogether(scale, alpha);
        mLoadingAnim.start();
    }

    private void hideLoading() {
        if (mLoadingAnim != null) {
            // Ending first leaves the view at its end values before the animator is dropped.
            mLoadingAnim.end();
            mLoadingAnim.cancel();
            mLoadingAnim = null;
        }
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int w, int h) {
        Logger.log().e(TAG, "onVideoSizeChanged width = " + w + " height = " + h);
        // Zero sizes, reported while the size is still unknown, are ignored.
        if (w > 0 && h > 0) {
            mResizeTextureView.setVideoSize(new Point(w, h));
        }
    }
}
