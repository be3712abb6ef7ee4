/*
 * Makes a RecyclerView act as a pager: a PagerSnapHelper snaps each scroll to one item, fling
 * speed can be scaled, and mCurrentPosition tracks the page. The position changes in three places.
 * scrollToPosition sets it and notifies at once. onLayout updates it without notifying while the
 * list is idle. The end of a scroll notifies listeners through changePosition when the first fully
 * visible item has changed.
 */
package com.iflytek.lib.view.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that shows one item per page: a fling or drag settles on one item, and the
 * listeners hear each change of page.
 */
public class RecyclerViewPager extends RecyclerView {
    private final List<OnPageChangedListener> mListeners = new ArrayList<>();
    private float mFlingFactor = 1f;
    private int mCurrentPosition;

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    public void setFlingFactor(float factor) {
        mFlingFactor = factor;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Scales both velocities before the fling: with factor 0.5 a 4000 px/s fling becomes 2000,
        // and any fraction is cut toward zero.
        return super.fling((int) (velocityX * mFlingFactor), (int) (velocityY * mFlingFactor));
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        mListeners.add(listener);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // Notifies at once, because a jump with no animation may never pass through
        // onScrollStateChanged.
        changePosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A page laid out at rest, as the layout manager's own scrollToPosition does, is the current one.
        if (getScrollState() == SCROLL_STATE_IDLE && getLayoutManager() instanceof LinearLayoutManager) {
            // NO_POSITION, as when no item is fully visible, keeps the last known page.
            int position = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            if (position != NO_POSITION) {
                // Set without notifying, so the next idle scroll compares against this page and
                // reports only a real move.
                mCurrentPosition = position;
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && getLayoutManager() instanceof LinearLayoutManager) {
            int position = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            if (position != NO_POSITION) {
                changePosition(position);
            }
        }
    }

    private void changePosition(int position) {
        int old = mCurrentPosition;
        mCurrentPosition = position;
        if (old != position) {
            // Loops over a copy, so a listener may add listeners while it is being called; a
            // listener that was added twice is called twice.
            for (OnPageChangedListener l : new ArrayList<>(mListeners)) {
                l.OnPageChanged(old, position);
            }
        }
    }
}
