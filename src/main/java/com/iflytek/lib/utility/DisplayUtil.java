/*
 * Converts dp and sp to whole pixels and finds the status bar height.
 */
package com.iflytek.lib.utility;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(float dip, Context context) {
        return dip2px(dip, context.getResources().getDisplayMetrics().density);
    }

    public static int dip2px(float dip, float scale) {
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 10dp at density
        // 2.75 is 27.5, which gives 28.
        return (int) (dip * scale + 0.5f);
    }

    public static int sp2px(float sp, Context context) {
        return sp2px(sp, context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static int sp2px(float sp, float fontScale) {
        return (int) (sp * fontScale + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the system dimen is missing, 24dp is used instead, which is 72px at density 3.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dip2px(24, context);
    }
}
