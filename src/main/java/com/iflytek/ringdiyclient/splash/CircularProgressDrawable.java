/*
 * Draws a ring in two passes with one stroke paint: a full circle in the outline color, then an
 * arc in the ring color whose sweep is the progress times 360 degrees. The Builder gathers width
 * and colors for the private constructor, and setProgress triggers a redraw.
 */
package com.iflytek.ringdiyclient.splash;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Ring around the splash skip button: an outline circle and an arc that grows with the progress
 * (0 to 1), driven by an ObjectAnimator through setProgress.
 */
public class CircularProgressDrawable extends Drawable {
    /**
     * One paint serves both passes; only its color changes between them.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mRingWidth;
    private int mOutlineColor;
    private int mRingColor;
    private float mProgress;

    /**
     * Reachable only through Builder; the stroke width is fixed here for the drawable's life.
     */
    private CircularProgressDrawable(int ringWidth, int outlineColor, int ringColor) {
        mRingWidth = ringWidth;
        mOutlineColor = outlineColor;
        mRingColor = ringColor;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ringWidth);
    }

    public float getProgress() {
        return mProgress;
    }

    /**
     * Stored as given with no clamping, so 0.5 sweeps 180 degrees; invalidateSelf asks the host to
     * redraw.
     */
    public void setProgress(float progress) {
        mProgress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // The stroke is centered on the oval's edge, so insetting by half the width keeps it
        // inside the bounds. Bounds of 100 by 100 with width 10 give an oval from 5 to 95.
        float half = mRingWidth / 2f;
        mRect.set(getBounds());
        mRect.inset(half, half);
        mPaint.setColor(mOutlineColor);
        canvas.drawOval(mRect, mPaint);
        mPaint.setColor(mRingColor);
        // -90 degrees is twelve o'clock, and a positive sweep goes clockwise.
        canvas.drawArc(mRect, -90, 360 * mProgress, false, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, since the area outside the ring is left undrawn.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Unset fields stay 0: a width of 0 draws a hairline, and a color of 0 is fully transparent.
     */
    public static class Builder {
        private int mRingWidth;
        private int mOutlineColor;
        private int mRingColor;

        public Builder setRingWidth(int ringWidth) {
            mRingWidth = ringWidth;
            return this;
        }

        public Builder setOutlineColor(int outlineColor) {
            mOutlineColor = outlineColor;
            return this;
        }

        public Builder setRingColor(int ringColor) {
            mRingColor = ringColor;
            return this;
        }

        public CircularProgressDrawable create() {
            return new CircularProgressDrawable(mRingWidth, mOutlineColor, mRingColor);
        }
    }
}
