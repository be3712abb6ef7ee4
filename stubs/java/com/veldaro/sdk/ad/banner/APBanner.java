/* Stand-in for the body of the veldaro ad SDK (its classes missing from src/main/java): no ad service is rebuilt here, every load answers "no ad". */
package com.veldaro.sdk.ad.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.veldaro.sdk.ad.APBaseAD;
import com.veldaro.sdk.ad.listener.BannerADListener;

public class APBanner extends APBaseAD {
    private final BannerADListener listener;

    public APBanner(Activity activity, String slotId, BannerADListener listener) {
        super(activity, slotId);
        this.listener = listener;
    }

    /** Shows nothing: the listener hears fail(.., "no ad"). */
    public void loadBanner(ViewGroup container) {
        answerLater(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.fail(APBanner.this, getSlotID(), NO_AD);
                }
            }
        });
    }
}
