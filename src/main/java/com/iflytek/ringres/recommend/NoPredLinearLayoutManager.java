/*
 * LinearLayoutManager that turns off predictive item animations and catches exceptions thrown
 * while laying out children, logging them instead of letting them propagate.
 */
package com.iflytek.ringres.recommend;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.iflytek.lib.utility.logprinter.Logger;

public class NoPredLinearLayoutManager extends LinearLayoutManager {

    public NoPredLinearLayoutManager(Context context) {
        super(context);
    }

    public NoPredLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public NoPredLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning false tells RecyclerView to skip the pre-layout pass that predictive animations
     * rely on.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // If a layout pass fails, only the exception message is logged and the children keep
        // whatever state the aborted pass left.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            Logger.log().e("cyli8", "首页布局异常：" + e.getMessage());
        }
    }
}
