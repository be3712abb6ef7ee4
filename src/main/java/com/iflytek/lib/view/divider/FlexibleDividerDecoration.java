/*
 * Turns a builder's drawable provider into item offsets and drawing. getItemOffsets reserves the
 * divider's size below each row or right of each column, and onDraw paints the drawable into that
 * gap for each visible child. Both ask the provider per position and share hasDivider, so the
 * reserved space and the drawing agree. Subclasses only choose the direction; their builders call
 * check, which falls back to a default drawable, before constructing.
 */
package com.iflytek.lib.view.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable between the rows (horizontal) or columns (vertical) of a RecyclerView; the
 * last item gets one only with showLastDivider.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    public interface DrawableProvider {
        Drawable drawableProvider(int position, RecyclerView parent);
    }

    /**
     * Asked per position on every layout and draw pass; a null drawable gives no gap and nothing
     * drawn.
     */
    protected final DrawableProvider mDrawableProvider;
    protected final boolean mShowLastDivider;

    protected FlexibleDividerDecoration(Builder<?> builder) {
        mDrawableProvider = builder.mDrawableProvider;
        mShowLastDivider = builder.mShowLastDivider;
    }

    protected abstract boolean isHorizontal();

    private boolean hasDivider(int position, RecyclerView parent) {
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Example: with 5 items, positions 0..3 get a divider, and 4 gets one only with
        // showLastDivider; -1 (a child with no adapter position) never does.
        return position >= 0 && (mShowLastDivider || position < count - 1);
    }

    private int size(Drawable d) {
        if (d == null) {
            return 0;
        }
        // At least 1 pixel, so a drawable with no intrinsic size (-1 or 0) still gets a one-pixel
        // line.
        return Math.max(1, isHorizontal() ? d.getIntrinsicHeight() : d.getIntrinsicWidth());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (!hasDivider(position, parent)) {
            return;
        }
        int s = size(mDrawableProvider.drawableProvider(position, parent));
        if (isHorizontal()) {
            // Only the bottom (or right) inset is set, so the divider follows its item and nothing
            // is reserved before the first one.
            outRect.set(0, 0, 0, s);
        } else {
            outRect.set(0, 0, s, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!hasDivider(position, parent)) {
                continue;
            }
            Drawable d = mDrawableProvider.drawableProvider(position, parent);
            if (d == null) {
                continue;
            }
            int s = size(d);
            if (isHorizontal()) {
                // The bounds fill the gap getItemOffsets reserved, starting at the child's bottom
                // edge and extending by the same size.
                d.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + s);
            } else {
                d.setBounds(child.getRight(), child.getTop(), child.getRight() + s, child.getBottom());
            }
            d.draw(c);
        }
    }

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder<T>> {
        private final Context mContext;
        private DrawableProvider mDrawableProvider;
        private boolean mShowLastDivider;

        public Builder(Context context) {
            mContext = context;
        }

        public T drawable(int resId) {
            // The drawable is loaded once, and the same instance is returned for every position.
            final Drawable d = mContext.getResources().getDrawable(resId);
            return drawableProvider(new DrawableProvider() {
                @Override
                public Drawable drawableProvider(int position, RecyclerView parent) {
                    return d;
                }
            });
        }

        public T drawableProvider(DrawableProvider provider) {
            mDrawableProvider = provider;
            // The unchecked cast returns the subclass builder type, so chained calls keep its
            // build method.
            return (T) this;
        }

        public T showLastDivider() {
            mShowLastDivider = true;
            return (T) this;
        }

        /**
         * Runs from each subclass build; with no provider set it loads the library's default
         * divider.
         */
        protected void check() {
            if (mDrawableProvider == null) {
                drawable(com.iflytek.lib.view.R.drawable.lib_view_def_divider);
            }
        }
    }
}
