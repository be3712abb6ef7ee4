/* Stand-in for the body of the veldaro ad SDK (its classes missing from src/main/java): no ad service is rebuilt here, every load answers "no ad". */
package com.veldaro.sdk.ad.service;

import android.content.Context;

import com.veldaro.sdk.core.utils.LogUtils;

/** The SDK's APK download for app ads; no ad is ever shown here, so nothing is downloaded. */
public final class DownloadService {
    private DownloadService() {
    }

    public static void startDownload(Context context, String url, String clickId, String conversionLink) {
        LogUtils.i("DownloadService", "ad download not available: " + url);
    }
}
