package com.iflytek.lib.view.flipper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewFlipper that tells its listeners which child it shows after each flip, and that can take
 * one in/out animation for forward flips and another for backward flips.
 */
public class EnViewFlipper extends ViewFlipper {
    private final List<EnViewFlipperListener> mListeners = new ArrayList<>();
    private Animation mInNext;
    private Animation mInPrevious;
    private Animation mOutNext;
    private Animation mOutPrevious;

    public EnViewFlipper(Context context) {
        super(context);
    }

    public EnViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A tap on a clickable flipper goes to the listeners as a tap on the shown child, until one
     * takes it.
     */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        for (EnViewFlipperListener l : mListeners) {
            if (l.onChildViewClick(getCurrentView(), getDisplayedChild())) {
                return true;
            }
        }
        return handled;
    }

    public void addOnFlippedListener(EnViewFlipperListener listener) {
        mListeners.add(listener);
    }

    public void setInAnimation(Context context, int nextResId, int previousResId) {
        mInNext = AnimationUtils.loadAnimation(context, nextResId);
        mInPrevious = AnimationUtils.loadAnimation(context, previousResId);
    }

    public void setOutAnimation(Context context, int nextResId, int previousResId) {
        mOutNext = AnimationUtils.loadAnimation(context, nextResId);
        mOutPrevious = AnimationUtils.loadAnimation(context, previousResId);
    }

    @Override
    public void showNext() {
        if (mInNext != null) {
            setInAnimation(mInNext);
            setOutAnimation(mOutNext);
        }
        super.showNext();
        notifyFlipped();
    }

    @Override
    public void showPrevious() {
        if (mInPrevious != null) {
            setInAnimation(mInPrevious);
            setOutAnimation(mOutPrevious);
        }
        super.showPrevious();
        notifyFlipped();
    }

    private void notifyFlipped() {
        for (EnViewFlipperListener l : mListeners) {
            l.onViewFlipped(getDisplayedChild(), getCurrentView());
        }
    }
}
