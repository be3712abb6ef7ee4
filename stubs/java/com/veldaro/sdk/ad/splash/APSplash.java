/* Stand-in for the body of the veldaro ad SDK (its classes missing from src/main/java): no ad service is rebuilt here, every load answers "no ad". */
package com.veldaro.sdk.ad.splash;

import android.app.Activity;
import android.widget.LinearLayout;

import com.veldaro.sdk.ad.APBaseAD;
import com.veldaro.sdk.ad.listener.SplashADListener2;

public class APSplash extends APBaseAD {
    private final SplashADListener2 listener;

    public APSplash(Activity activity, String slotId, SplashADListener2 listener) {
        super(activity, slotId);
        this.listener = listener;
    }

    /** Presents nothing: the listener hears failed(.., "no ad"). */
    public void loadAndPresent(LinearLayout container, int bottomLayoutId) {
        answerLater(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.failed(APSplash.this, getSlotID(), NO_AD);
                }
            }
        });
    }
}
