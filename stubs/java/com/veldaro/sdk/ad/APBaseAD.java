/* Stand-in for the body of the veldaro ad SDK (its classes missing from src/main/java): no ad service is rebuilt here, every load answers "no ad". */
package com.veldaro.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Base of every ad slot. */
public abstract class APBaseAD {
    public static final String NO_AD = "no ad";

    protected final Activity activity;
    private final String slotId;
    /** Name of the ad platform that filled the slot; none fills one here. */
    private String chosedAdName;

    protected APBaseAD(Activity activity, String slotId) {
        this.activity = activity;
        this.slotId = slotId;
    }

    public String getSlotID() {
        return slotId;
    }

    public void onDestroy() {
    }

    /** Runs the "no ad" answer on the main thread, after the caller's load call has returned. */
    protected static void answerLater(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
