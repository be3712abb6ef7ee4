package com.veldaro.sdk.ad.api;

import android.app.Activity;

public final class AdLoader {
    public Activity activity;
    public String sourceId;

    public APIAD.AdListener listener;

    public AdLoader(Activity activity, String sourceId) {
        this.activity = activity;
        this.sourceId = sourceId;
    }

    static void notifyLoadFailed(AdLoader loader) {
        if (loader.listener != null) {
            loader.listener.onLoadFailed();
        }
    }
}
