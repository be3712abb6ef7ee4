/*
 * Turns an EnViewFlipper into an image slideshow. The constructor clears it, adds one
 * center-cropped image per file path, sets the out animation and the flip interval, and registers
 * itself as a flip listener. After each flip, onViewFlipped loads the animator picked by the shown
 * position and starts it on the incoming view. Taps are left to other listeners.
 */
package com.iflytek.lib.view.flipper;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.List;

/**
 * Fills a flipper with one image per file and flips through them every few seconds; each image
 * that comes in plays the next of the given animators, the one going out the out animation.
 */
public class ViewFlipperController implements EnViewFlipperListener {
    /**
     * Milliseconds between automatic flips.
     */
    private static final int FLIP_INTERVAL = 3000;
    private final Context mContext;
    private final EnViewFlipper mFlipper;
    private int[] mAnimIds = new int[0];

    public ViewFlipperController(Context context, EnViewFlipper flipper, List<String> files, int outAnimId) {
        mContext = context;
        mFlipper = flipper;
        flipper.removeAllViews();
        if (files != null) {
            for (String file : files) {
                ImageView iv = new ImageView(context);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setImageBitmap(BitmapFactory.decodeFile(file));
                flipper.addView(iv);
            }
        }
        flipper.setOutAnimation(AnimationUtils.loadAnimation(context, outAnimId));
        flipper.setFlipInterval(FLIP_INTERVAL);
        flipper.addOnFlippedListener(this);
    }

    /**
     * Replaces the animator list; an empty list, the default, means no extra animation.
     */
    public void setAmins(int... animIds) {
        mAnimIds = animIds;
    }

    public boolean isPlaying() {
        return mFlipper.isFlipping();
    }

    public void startLocalFlipping() {
        // With fewer than two images flipping would only show the same view, so it is not started.
        if (mFlipper.getChildCount() > 1) {
            mFlipper.startFlipping();
        }
    }

    public void stopLocalFlipping() {
        mFlipper.stopFlipping();
    }

    @Override
    public void onViewFlipped(int position, View currentView) {
        if (mAnimIds.length > 0 && currentView != null) {
            // Animators cycle by position: with 3 ids, positions 0, 3 and 6 share the first one.
            Animator animator = AnimatorInflater.loadAnimator(mContext, mAnimIds[position % mAnimIds.length]);
            animator.setTarget(currentView);
            animator.start();
        }
    }

    @Override
    public boolean onChildViewClick(View view, int position) {
        // Returns false so the tap goes on to later listeners, or the flipper's own click result
        // stands.
        return false;
    }
}
