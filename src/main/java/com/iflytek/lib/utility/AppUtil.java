package com.iflytek.lib.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * True when some installed activity answers the intent.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        return context != null && intent != null
                && !context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * False when the context is an activity that is finishing, so nothing should start from it.
     */
    public static boolean isActivityCanJump(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }
}
