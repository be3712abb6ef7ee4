package com.iflytek.lib.view.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager showing its neighbours beside the current page, which are drawn smaller: with
 * narrow factor n a side page is scaled to 1 - 0.1 * n.
 */
public class GalleryViewPager extends ViewPager {
    private float mMinScale = 0.9f;

    public GalleryViewPager(Context context) {
        this(context, null);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float p = Math.min(1f, Math.abs(position));
                float scale = 1f - (1f - mMinScale) * p;
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
    }

    public void setNarrowFactor(int factor) {
        mMinScale = Math.max(0.1f, 1f - 0.1f * factor);
    }
}
