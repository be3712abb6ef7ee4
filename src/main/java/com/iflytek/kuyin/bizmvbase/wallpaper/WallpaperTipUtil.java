/*
 * Keeps a persistent count in SharedPreferences, under one key, of how often the wallpaper guide
 * tip has been shown. needShowTip and isFirstShow only read the count, and notifyAddCount raises
 * it by one each time the tip is shown.
 */
package com.iflytek.kuyin.bizmvbase.wallpaper;

import android.content.Context;

import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.utility.logprinter.Logger;

/**
 * 壁纸引导功能辅助类
 */

public class WallpaperTipUtil {

    //最多展示5次，需要做持久化
    private static final String KEY_COUNT_SHOW_TIP = "count_smallvideo_tip";
    /**
     * needShowTip is true while the stored count is below this, so a count of 4 still shows the
     * tip and 5 stops it.
     */
    private static final int COUNT_MAX_SHOW_TIP = 5;
    /**
     * Auto-dismiss delay in milliseconds, 10 × 1000 = 10 seconds, exposed for the callers that
     * hide the tip.
     */
    public static final long DURATION_AUTO_DISMISS = 10 * 1000;


    public static boolean needShowTip(Context context) {
        boolean isNeed = false;
        SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(context);
        int count = preferencesUtils.getInt(KEY_COUNT_SHOW_TIP);
        Logger.log().e("cyli8", "壁纸引导展示次数:" + count);
        if (count < COUNT_MAX_SHOW_TIP) {
            isNeed = true;
        }
        return isNeed;
    }

    public static boolean isFirstShow(Context context) {
        boolean isFirst = false;
        SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(context);
        int count = preferencesUtils.getInt(KEY_COUNT_SHOW_TIP);
        Logger.log().e("cyli8", "壁纸引导展示次数:" + count);
        // True only when getInt yields exactly -1, so any stored count, including 0, counts as not
        // first.
        if (count == -1) {
            isFirst = true;
        }
        return isFirst;
    }

    public static void notifyAddCount(Context context) {
        SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(context);
        // Reads with a default of 0, so a missing key is written as 1 after the first call.
        int count = preferencesUtils.getInt(KEY_COUNT_SHOW_TIP, 0);
        preferencesUtils.put(KEY_COUNT_SHOW_TIP, ++count);
    }


}
