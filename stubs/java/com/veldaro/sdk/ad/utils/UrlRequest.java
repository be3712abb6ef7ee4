/* Stand-in for the body of the veldaro ad SDK (its classes missing from src/main/java): no ad service is rebuilt here, every load answers "no ad". */
package com.veldaro.sdk.ad.utils;

import com.veldaro.sdk.core.utils.RequestCallback;

/** A request to the ad service or a tracking link; run by CoreUtils.execute. */
public class UrlRequest {
    public final String url;
    public final RequestCallback callback;

    public UrlRequest(String url, RequestCallback callback) {
        this.url = url;
        this.callback = callback;
    }
}
