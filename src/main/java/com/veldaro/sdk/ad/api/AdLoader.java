/*
 * Holds the request context for one ad slot, and through LoadCallback turns the ad server's reply
 * into an APIAD. On success it sends load tracking, hands the loader's listener and sourceId to
 * the ad, and then calls onLoaded. A parse failure, a non-200 code, an empty ad list or a request
 * error calls onLoadFailed instead.
 */
package com.veldaro.sdk.ad.api;

import android.app.Activity;

import com.veldaro.sdk.core.utils.RequestCallback;

public final class AdLoader {
    public Activity activity;
    public String sourceId;

    /**
     * Copied into the ad at load time, so it must be set before the reply arrives; reassigning it
     * later doesn't reach an ad that has already loaded.
     */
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

    public static final class LoadCallback implements RequestCallback {
        final AdLoader loader;


        public LoadCallback(AdLoader loader) {
            this.loader = loader;
        }

        @Override
        public final void onStart() {
        }

        @Override
        public final void onSuccess(Object obj) {
            final String res = (String) obj;
            APIAD ad = APIAD.fromResponse(loader.activity, res);
            if (ad == null || ad.statusCode != 200 || ad.ads == null || ad.ads.size() <= 0) {
                AdLoader.notifyLoadFailed(loader);
            } else {
                // Load tracking fires before the listener is attached and carries no size params.
                ad.track(APIAD.API_TRACK_EVENT.LOAD, null);
                ad.listener = loader.listener;
                ad.sourceId = loader.sourceId;
                if (loader.listener != null) {
                    loader.listener.onLoaded(ad);
                }
            }
        }

        @Override
        public final void onProgress() {
        }

        @Override
        public final void onError(String errmsg) {
            AdLoader.notifyLoadFailed(loader);
        }

        @Override
        public final void onFinish() {
        }
    }
}
