/*
 * Fixes the direction as vertical, so the base class reserves and draws each divider right of its
 * item at the drawable's intrinsic width. build applies the default drawable before constructing.
 */
package com.iflytek.lib.view.divider;

import android.content.Context;

/**
 * Dividers right of the columns of a list.
 */
public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {

    protected VerticalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    protected boolean isHorizontal() {
        return false;
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {

        public Builder(Context context) {
            super(context);
        }

        public VerticalDividerItemDecoration build() {
            check();
            return new VerticalDividerItemDecoration(this);
        }
    }
}
