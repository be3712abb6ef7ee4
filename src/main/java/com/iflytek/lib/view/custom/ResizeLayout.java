package com.iflytek.lib.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Tells its listener when its height changes, as when the soft keyboard opens (the layout shrinks:
 * isShow true, offset the keyboard's height) or closes.
 */
public class ResizeLayout extends LinearLayout {
    private OnSizeChangedListener mListener;

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh, int offsetHeight, boolean isShow);
    }

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null && oldh != 0 && h != oldh) {
            mListener.onSizeChanged(w, h, oldw, oldh, Math.abs(oldh - h), h < oldh);
        }
    }
}
