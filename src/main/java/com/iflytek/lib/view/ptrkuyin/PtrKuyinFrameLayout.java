/*
 * Builds a pull-to-refresh frame whose header is the classic default header of ultra-ptr, and lets
 * callers change the header's height.
 */
package com.iflytek.lib.view.ptrkuyin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull to refresh with the classic header of ultra-ptr.
 */
public class PtrKuyinFrameLayout extends PtrFrameLayout {
    private final PtrClassicDefaultHeader mHeader;

    public PtrKuyinFrameLayout(Context context) {
        this(context, null);
    }

    public PtrKuyinFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrKuyinFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHeader = new PtrClassicDefaultHeader(context);
        // The header is set both as the header view and as a UI handler, so it also gets the pull
        // and refresh state changes it draws.
        setHeaderView(mHeader);
        addPtrUIHandler(mHeader);
    }

    public void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        // When the header has no layout params yet, new full-width ones are made; otherwise only
        // the height changes and the other fields are kept.
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        } else {
            lp.height = height;
        }
        mHeader.setLayoutParams(lp);
    }
}
