/*
 * Shows image files as a timed slideshow over an optional looping audio track. initAndPlay clears
 * any earlier run, shows the first image and prepares the audio, then calls resume. resume posts
 * mNextImage on the main-thread handler, and that runnable shows the next image every three
 * seconds and posts itself again. pause removes the runnable and pauses the audio, and onDestroy
 * also releases the audio. showImage and the runnable share mIndex, and mPlaying keeps resume from
 * posting the runnable a second time.
 */
package com.iflytek.lib.view.phoneshow;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.lib.basefunction.fullscreenview.OnViewSizeChangeListener;
import com.iflytek.lib.view.R;

import java.io.IOException;

/**
 * Plays a picture MV: its images one after another, each shown with the next of the given
 * animators, over its audio in a loop. While files download, the loading view shows the progress.
 * A tap asks for full screen when that is allowed.
 */
public class KuyinMvGalleryPlayer extends FrameLayout implements View.OnClickListener {
    /**
     * Milliseconds each image stays on screen, which is also the delay before the first change
     * after resume.
     */
    private static final long IMAGE_DURATION = 3000L;
    private final ImageView mImageView;
    private final View mLoadingView;
    private final TextView mProgressTv;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper, so showImage may touch the views here; posting itself again after
     * each step keeps the slideshow going until pause removes it.
     */
    private final Runnable mNextImage = new Runnable() {
        @Override
        public void run() {
            // If this image fails to decode, showImage has still moved mIndex, so the previous
            // bitmap stays up and the next tick tries the image after it.
            showImage(mIndex + 1);
            mHandler.postDelayed(this, IMAGE_DURATION);
        }
    };
    /**
     * Stays empty until setAminIds is called, and images then change with no animator.
     */
    private int[] mAnimIds = new int[0];
    private String[] mPaths;
    private int mIndex;
    private MediaPlayer mAudio;
    private boolean mPlaying;
    private boolean mShowFullSc = true;
    private boolean mStopWhenDetach = true;
    private OnViewSizeChangeListener mSizeListener;
    private ISetShowInterface mShowInterface;

    public KuyinMvGalleryPlayer(Context context) {
        this(context, null);
    }

    public KuyinMvGalleryPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLoadingView = View.inflate(context, R.layout.lib_view_progress_layout, null);
        mProgressTv = (TextView) mLoadingView.findViewById(R.id.load_progress_tv);
        addView(mLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLoadingView.setVisibility(View.GONE);
        setOnClickListener(this);
    }

    public void setAminIds(int... animIds) {
        mAnimIds = animIds;
    }

    public void setShowInterface(ISetShowInterface showInterface) {
        mShowInterface = showInterface;
    }

    public void setOnViewSizeChangeListener(OnViewSizeChangeListener listener) {
        mSizeListener = listener;
    }

    public void setShowFullSc(boolean showFullSc) {
        mShowFullSc = showFullSc;
    }

    public void stopPlayWhenDetach(boolean stop) {
        mStopWhenDetach = stop;
    }

    public void updateProgress(String progress) {
        updateProgress(progress, true);
    }

    public void updateProgress(String progress, boolean show) {
        mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        mProgressTv.setText(progress);
    }

    /**
     * Starts the images with the audio; false when there is no image to show.
     */
    public boolean initAndPlay(String audioPath, String coverUrl, String[] paths) {
        // Stops the timer and releases any audio left from an earlier call, so calling this again
        // restarts from a clean state.
        onDestroy();
        mPaths = paths;
        mLoadingView.setVisibility(View.GONE);
        // The first image must decode, otherwise nothing plays and no audio is created.
        if (paths == null || paths.length == 0 || !showImage(0)) {
            return false;
        }
        if (audioPath != null) {
            mAudio = new MediaPlayer();
            try {
                mAudio.setDataSource(audioPath);
                mAudio.setLooping(true);
                mAudio.prepare();
            } catch (IOException e) {
                mAudio.release();
                mAudio = null;
            } catch (RuntimeException e) {
                mAudio.release();
                mAudio = null;
            }
        }
        // Lets resume get past its guard, which then starts both the timer and the audio.
        mPlaying = false;
        resume();
        return true;
    }

    private boolean showImage(int index) {
        if (mPaths == null || mPaths.length == 0) {
            return false;
        }
        // Wraps around: with three paths, index 3 becomes 0, so the images loop for as long as the
        // view plays.
        mIndex = index % mPaths.length;
        Bitmap bmp = BitmapFactory.decodeFile(mPaths[mIndex]);
        if (bmp == null) {
            return false;
        }
        mImageView.setImageBitmap(bmp);
        if (mAnimIds.length > 0) {
            // Animators cycle by image index: with three images and two animator ids, image 2 uses
            // the first animator again.
            Animator animator = AnimatorInflater.loadAnimator(getContext(), mAnimIds[mIndex % mAnimIds.length]);
            animator.setTarget(mImageView);
            animator.start();
        }
        return true;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void pause() {
        mPlaying = false;
        mHandler.removeCallbacks(mNextImage);
        // Only audio that is actually sounding is paused, so a second pause, or a pause with no
        // audio, leaves the player alone.
        if (mAudio != null && mAudio.isPlaying()) {
            mAudio.pause();
        }
    }

    public void resume() {
        // Returns early when already playing, so the runnable is never posted twice, and also
        // before initAndPlay has set any paths.
        if (mPlaying || mPaths == null) {
            return;
        }
        mPlaying = true;
        mHandler.postDelayed(mNextImage, IMAGE_DURATION);
        if (mAudio != null) {
            mAudio.start();
        }
    }

    public void onDestroy() {
        pause();
        if (mAudio != null) {
            mAudio.release();
            mAudio = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // By default, leaving the window stops and releases everything; stopPlayWhenDetach(false)
        // leaves playback running.
        if (mStopWhenDetach) {
            onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        // Full screen is asked for only when setShowFullSc allows it (it is true by default) and a
        // listener is set.
        if (mShowFullSc && mSizeListener != null) {
            mSizeListener.onViewFullScreen();
        }
    }
}
