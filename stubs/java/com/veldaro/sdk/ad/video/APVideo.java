/* Stand-in for the body of the veldaro ad SDK (its classes missing from src/main/java): no ad service is rebuilt here, every load answers "no ad". */
package com.veldaro.sdk.ad.video;

import android.app.Activity;

import com.veldaro.sdk.ad.listener.APVideoADListener;

/** The rewarded-video slot; no video is ever ready here. */
public final class APVideo {
    private APVideo() {
    }

    public static void setActivity(Activity activity) {
    }

    public static void setListener(APVideoADListener listener) {
    }

    public static boolean isReady() {
        return false;
    }

    public static void showVideoAD(Activity activity) {
    }
}
