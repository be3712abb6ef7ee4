/*
 * Shows a full-screen dialog that previews a show from an MvDetail passed in the arguments.
 * onCreate stops shared audio, reads the arguments and dismisses when the mode or detail is
 * invalid. onCreateView binds the views, and onViewCreated starts playback. The MvDetail's srcType
 * selects either the image gallery player or the video player. Playback requested while paused is
 * stored as a Runnable that the next onResume runs; otherwise onPause and onResume pause and
 * resume the gallery player, restoring it only if it was playing.
 */
package com.iflytek.kuyin.bizmvring.minepreview;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.contacts.detail.viewhoder.IMvPlayViewHolder;
import com.iflytek.kuyin.bizmvring.contacts.detail.viewhoder.ImageMvPlayViewHolder;
import com.iflytek.kuyin.bizmvring.contacts.detail.viewhoder.VideoMvPlayViewHolder;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.phoneshow.KuyinMvGalleryPlayer;
import com.iflytek.lib.view.phoneshow.KuyinMvVideoPlayer;

/**
 * 秀秀预览Fragment
 *
 */
public class SimpleShowPreviewFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "SimpleShowPreviewFragme";

    /**
     * 预览文件模式
     */
    public static final String BUNDLE_ARGUMENT_PREVIEW_MODE = "bundle_argument_preview_mode";
    /**
     * 要播放的mv详情数据
     */
    public static final String BUNDLE_ARGUMENT_MV_DETAIL = "bundle_argument_mv_detail";

    /**
     * 本地秀秀预览
     */
    public static final int PREVIEW_MODE_LOCAL_SHOW = 1;
    /**
     * 网络秀秀预览（秀秀列表对方的秀秀）
     */
    public static final int PREVIEW_MODE_NET_SHOW = 2;

    /**
     * Stays 0 when the mode key is absent, because getInt defaults to 0; 0 matches neither valid
     * mode, so onCreate dismisses.
     */
    private int mPreviewMode = 0;
    private MvDetail mMvDetail;
    private View mBackBtn;
    private KuyinMvGalleryPlayer mThemeShowView;
    private KuyinMvVideoPlayer mVideoPlayerView;
    private IMvPlayViewHolder mPlayHolder;
    private SimpleDraweeView mThumbSdv;
    private TextView mNameTV;

    private Runnable mResumeTask = null;
    private boolean isPaused = false;
    private boolean mIsPlayingWhenPause = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops the shared audio player before this preview starts its own media.
        PlayerController.getInstance().forceStopPlayer();
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        Bundle arguments = getArguments();
        if (arguments == null) {
            // Without arguments there is no detail to play. If a view is still built afterwards,
            // mMvDetail stays null and doPlayTask only logs an error.
            dismissAllowingStateLoss();
            return;
        }

        mMvDetail = (MvDetail) arguments.getSerializable(BUNDLE_ARGUMENT_MV_DETAIL);
        mPreviewMode = arguments.getInt(BUNDLE_ARGUMENT_PREVIEW_MODE);
        // Only mode 1 or 2 with a non-null detail is accepted. For example, a missing mode (0) or
        // a missing detail dismisses the dialog.
        if (!((mPreviewMode == PREVIEW_MODE_LOCAL_SHOW || mPreviewMode == PREVIEW_MODE_NET_SHOW) && mMvDetail != null)) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 窗体处理透明背景
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View rootView = inflater.inflate(R.layout.biz_mv_simple_preview_layout, container);
        mBackBtn = rootView.findViewById(R.id.back_iv);
        mBackBtn.setOnClickListener(this);

        mThemeShowView = (KuyinMvGalleryPlayer) rootView.findViewById(R.id.preview_theme_show_view);
        mVideoPlayerView = (KuyinMvVideoPlayer) rootView.findViewById(R.id.preview_video_player);
        mThumbSdv = (SimpleDraweeView) rootView.findViewById(R.id.preview_theme_cover_sdv);
        // The cover image stays hidden; nothing in this class shows it again.
        mThumbSdv.setVisibility(View.GONE);
        mNameTV = (TextView) rootView.findViewById(R.id.name_tv);
        // The name label is placeholder text: local previews show the user's own label, and every
        // other mode shows the other party's label.
        if (mPreviewMode == PREVIEW_MODE_LOCAL_SHOW) {
            mNameTV.setText("你的名字");
        } else {
            mNameTV.setText("TA的名字");
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Playback starts here because doPlayTask needs both player views, which are only bound in
        // onCreateView.
        startPlay();
    }

    @Override
    public void onClick(View v) {
        if (v == mBackBtn) {
            dismissAllowingStateLoss();
        }
    }

    // 开始秀秀播放
    private void startPlay() {
        // While paused, the play request is parked for onResume instead of starting in the
        // background. A second request before resuming replaces the first, so it still runs only
        // once.
        if (isPaused) {
            mResumeTask = new Runnable() {
                @Override
                public void run() {
                    doPlayTask();
                }
            };
        } else {
            doPlayTask();
        }
    }

    private void doPlayTask() {
        if (mMvDetail != null) {
            // Reset so that an unknown srcType leaves no holder and nothing plays.
            mPlayHolder = null;
            // srcType: 0 图片秀秀, 1 视频秀秀
            if (mMvDetail.srcType == 0) {
                mPlayHolder = new ImageMvPlayViewHolder(mThemeShowView, mMvDetail, false);
                mThemeShowView.setShowFullSc(false);
                mThemeShowView.setVisibility(View.VISIBLE);
                mVideoPlayerView.setVisibility(View.GONE);
            } else if (mMvDetail.srcType == 1) {
                mPlayHolder = new VideoMvPlayViewHolder(mVideoPlayerView, mMvDetail, false);
                mVideoPlayerView.setVisibility(View.VISIBLE);
                mThemeShowView.setVisibility(View.GONE);
            } else {
                Logger.log().e(TAG, "初始化详情页: 数据异常");
            }

            // Null only when srcType was neither 0 nor 1.
            if (mPlayHolder != null) {
                mPlayHolder.play();
            }
        } else {
            Logger.log().e(TAG, "初始化详情页: 没有mv数据");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // A deferred play request takes priority and is cleared after it runs. Otherwise only the
        // gallery player is resumed, and only if onPause found it playing; the video player is not
        // touched here.
        if (mResumeTask != null) {
            mResumeTask.run();
            mResumeTask = null;
        } else {
            if (mThemeShowView != null) {
                if (mIsPlayingWhenPause) {
                    mThemeShowView.resume();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        if (mThemeShowView != null) {
            // The state is captured before pausing, because after pause() isPlaying would no
            // longer reflect the state the user left.
            mIsPlayingWhenPause = mThemeShowView.isPlaying();
            mThemeShowView.pause();
        } else {
            mIsPlayingWhenPause = false;
        }
    }

    @Override
    public void onDestroy() {
        // The play holder is released before the gallery player's own teardown, and
        // super.onDestroy runs last.
        if (mPlayHolder != null) {
            mPlayHolder.destroy();
        }

        if (mThemeShowView != null) {
            mThemeShowView.onDestroy();
        }
        super.onDestroy();
    }
}
