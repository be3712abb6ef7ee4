/* Stand-in for the body of the veldaro ad SDK (its classes missing from src/main/java): no ad service is rebuilt here, every load answers "no ad". */
package com.veldaro.sdk.ad.nativ;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.veldaro.sdk.ad.APBaseAD;
import com.veldaro.sdk.ad.listener.NativeADListener;

/** A native ad slot; never filled here, so its content getters have nothing to give. */
public class APNative extends APBaseAD {
    private final NativeADListener listener;

    public APNative(Activity activity, String slotId, NativeADListener listener) {
        super(activity, slotId);
        this.listener = listener;
    }

    public void setPattern(APNativePattern pattern) {
    }

    public void setPreferImageSize(int width, int height) {
    }

    /** Loads nothing: the listener hears fail(.., "no ad"). */
    public void loadNative() {
        answerLater(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.fail(APNative.this, getSlotID(), NO_AD);
                }
            }
        });
    }

    public View getExposureView(ViewGroup parent, int width) {
        return new View(parent.getContext());
    }

    public void show() {
    }

    public String getTitle() {
        return null;
    }

    public String getDesc() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public void registerViewForInteraction(ViewGroup container) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
    }
}
