/*
 * Fixes the direction as horizontal, so the base class reserves and draws each divider under its
 * row at the drawable's intrinsic height. build applies the default drawable before constructing.
 */
package com.iflytek.lib.view.divider;

import android.content.Context;

/**
 * Dividers below the rows of a vertical list.
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    protected HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {

        public Builder(Context context) {
            super(context);
        }

        public HorizontalDividerItemDecoration build() {
            check();
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
