/*
 * Fills a conversion-link template with an action id and a click id, then fires it as a one-shot
 * request whose outcome is only logged. A null or empty link is skipped without a request.
 */
package com.veldaro.sdk.ad.api;

import android.content.Context;

import com.veldaro.sdk.ad.utils.UrlRequest;
import com.veldaro.sdk.core.utils.CoreUtils;
import com.veldaro.sdk.core.utils.LogUtils;
import com.veldaro.sdk.core.utils.RequestCallback;

public final class ConversionHandler {
    public ConversionHandler() {
    }

    public static void report(Context context, final String link, String clickID, final API_CONVERSION_EVENT event) {
        LogUtils.i("ConversionHandler", "report conversion event:" + event);
        if (link == null || link.equals("")) {
            LogUtils.i("ConversionHandler", "conversion link is empty, skip...");
        } else {
            // E.g. DOWNLOAD_START with click id "abc" turns "?a=__ACTION_ID__&c=__CLICK_ID__" into
            // "?a=5&c=abc"; a null clickID makes replaceAll throw.
            String url = link.replaceAll("__ACTION_ID__", String.valueOf(event.getActionId()))
                    .replaceAll("__CLICK_ID__", clickID);
            UrlRequest request = new UrlRequest(url, new RequestCallback() {
                @Override
                public void onSuccess(Object res) {
                    LogUtils.i("ConversionHandler", "conversion report success:" + event);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onError(String errmsg) {
                    LogUtils.i("ConversionHandler", "conversion report failed:" + errmsg);
                }

                @Override
                public void onProgress() {
                }

                @Override
                public void onFinish() {
                }
            });
            CoreUtils.execute(context, request);
        }
    }

    /**
     * Each event carries the numeric id substituted for __ACTION_ID__.
     */
    public static enum API_CONVERSION_EVENT {
        DOWNLOAD_START(5),
        DOWNLOAD_COMPLETE(7),
        INSTALL_COMPLETE(6);
        int actionId;

        private API_CONVERSION_EVENT(int actionId) {
            this.actionId = actionId;
        }

        private int getActionId() {
            return this.actionId;
        }
    }
}
