/*
 * Draws a progress ring in onDraw from fields the setters change. It draws a full background
 * circle, then an arc clockwise from the top sized by the progress, and optionally the percent
 * text in the middle. Only setProgress calls invalidate; the color, width, size and display
 * setters take effect on the next redraw.
 */
package com.iflytek.lib.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with the progress (0-100) drawn over it as an arc, and the percentage in the middle when
 * displayable.
 */
public class RoundProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mCircleColor = Color.LTGRAY;
    private int mProgressColor = Color.RED;
    private int mTextColor = Color.WHITE;
    /**
     * Sizes and widths are used as raw pixels; no density conversion is applied.
     */
    private int mTextSize = 24;
    private int mRoundWidth = 6;
    private int mProgressWidth = 6;
    private boolean mDisplayable = true;
    private int mProgress;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCricleColor(int color) {
        mCircleColor = color;
    }

    public void setCricleProgressColor(int color) {
        mProgressColor = color;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setTextSize(int size) {
        mTextSize = size;
    }

    public void setIsDisplayable(boolean displayable) {
        mDisplayable = displayable;
    }

    public void setRoundWidth(int width) {
        mRoundWidth = width;
    }

    public void setRoundProgressWidth(int width) {
        mProgressWidth = width;
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the thicker stroke is subtracted so both strokes stay inside the view. Example: a
        // 100x80 view with widths 6 and 10 gives a radius of 40 - 5 = 35.
        float radius = Math.min(cx, cy) - Math.max(mRoundWidth, mProgressWidth) / 2f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mCircleColor);
        mPaint.setStrokeWidth(mRoundWidth);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setColor(mProgressColor);
        mPaint.setStrokeWidth(mProgressWidth);
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Starts at -90 degrees, the top, and sweeps 360 * progress / 100 degrees; progress 25
        // sweeps 90.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
        if (mDisplayable) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(0);
            mPaint.setColor(mTextColor);
            mPaint.setTextSize(mTextSize);
            String text = mProgress + "%";
            // Centered horizontally by the measured text width; adding a third of the text size
            // lowers the baseline so the digits sit near the vertical center.
            canvas.drawText(text, cx - mPaint.measureText(text) / 2, cy + mTextSize / 3f, mPaint);
        }
    }
}
