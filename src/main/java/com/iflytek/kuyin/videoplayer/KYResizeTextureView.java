/*
 * Keeps the last video size it was given and asks for a new layout when that size changes.
 * onMeasure then shrinks one side of the given space so the view matches the video's aspect ratio.
 */
package com.iflytek.kuyin.videoplayer;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A TextureView that, once the video size is known, measures itself to the video's aspect ratio
 * inside the space it is given.
 */
public class KYResizeTextureView extends TextureView {
    private Point mVideoSize;

    public KYResizeTextureView(Context context) {
        super(context);
    }

    public KYResizeTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(Point videoSize) {
        // A null or unchanged size is ignored, so repeated calls cause no extra layout passes.
        if (videoSize != null && !videoSize.equals(mVideoSize)) {
            mVideoSize = videoSize;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (mVideoSize != null && mVideoSize.x > 0 && mVideoSize.y > 0 && width > 0 && height > 0) {
            // Ratios are compared by cross-multiplying, without division. A 1920x1080 video in
            // 1080x1920 gives 1920*1920 > 1080*1080, so height becomes 1080*1080/1920 = 607.
            if (mVideoSize.x * height > width * mVideoSize.y) {
                height = width * mVideoSize.y / mVideoSize.x;
            } else {
                width = height * mVideoSize.x / mVideoSize.y;
            }
        }
        setMeasuredDimension(width, height);
    }
}
