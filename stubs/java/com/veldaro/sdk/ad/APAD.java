/* Stand-in for the body of the veldaro ad SDK (its classes missing from src/main/java): no ad service is rebuilt here, every load answers "no ad". */
package com.veldaro.sdk.ad;

import android.content.Context;

import com.veldaro.sdk.core.APCore;

/** Entry point of the ad SDK. */
public final class APAD {
    private static boolean directDownloadAllowed;

    private APAD() {
    }

    public static void init(Context context, String appId, String channelId) {
        APCore.setContext(context);
    }

    /** Whether an app ad may download off Wi-Fi without asking the user first. */
    public static void setDirectDownloadAllowed(boolean allowed) {
        directDownloadAllowed = allowed;
    }

    public static boolean isDirectDownloadAllowed() {
        return directDownloadAllowed;
    }

    /** Would fetch the slot's settings from the ad service before it loads; there is none. */
    public static void prepareSlot(Context context, String slotId) {
    }
}
