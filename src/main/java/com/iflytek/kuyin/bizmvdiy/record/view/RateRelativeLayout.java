package com.iflytek.kuyin.bizmvdiy.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose height follows its width by the given rate (width / height), so the
 * camera preview inside shows the picture size being recorded: 1 for 1:1, 1.3333 for 4:3 and
 * 0.5625 for 9:16.
 */
public class RateRelativeLayout extends RelativeLayout {
    private float mRate = 1;

    public RateRelativeLayout(Context context) {
        super(context);
    }

    public RateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRate(float rate) {
        mRate = rate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = Math.round(width / mRate);
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
