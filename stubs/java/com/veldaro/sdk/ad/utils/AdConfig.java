/* Stand-in for the body of the veldaro ad SDK (its classes missing from src/main/java): no ad service is rebuilt here, every load answers "no ad". */
package com.veldaro.sdk.ad.utils;

import android.content.Context;

/** Per-slot settings that the ad server would send; there is none, so the defaults hold. */
public final class AdConfig {
    private AdConfig() {
    }

    public static void init(Context context) {
    }

    /** Leaving the app for another one is always confirmed first. */
    public static boolean isDeeplinkConfirmNeeded(String slotId) {
        return true;
    }

    public static String getDeeplinkConfirmMessage(String slotId) {
        return "是否打开应用";
    }
}
