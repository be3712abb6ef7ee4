/* Stand-in for the body of the veldaro ad SDK (its classes missing from src/main/java): no ad service is rebuilt here, every load answers "no ad". */
package com.veldaro.sdk.ad.interstitial;

import android.app.Activity;

import com.veldaro.sdk.ad.APBaseAD;
import com.veldaro.sdk.ad.listener.APInterstitialADListener;

public class APInterstitial extends APBaseAD {
    private final APInterstitialADListener listener;

    public APInterstitial(Activity activity, String slotId, APInterstitialADListener listener) {
        super(activity, slotId);
        this.listener = listener;
    }

    public void setPreferImageSize(int width, int height) {
    }

    /** Loads nothing: the listener hears fail(.., "no ad"). */
    public void loadInterstitial() {
        answerLater(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.fail(APInterstitial.this, getSlotID(), NO_AD);
                }
            }
        });
    }

    /** Nothing was loaded, so showing fails. */
    public void show() {
        if (listener != null) {
            listener.showFailed(this, getSlotID(), NO_AD);
        }
    }
}
