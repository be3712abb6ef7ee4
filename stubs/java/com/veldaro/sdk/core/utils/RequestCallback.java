/* Stand-in for the body of the veldaro ad SDK (its classes missing from src/main/java): no ad service is rebuilt here, every load answers "no ad". */
package com.veldaro.sdk.core.utils;

public interface RequestCallback {
    void onStart();

    void onSuccess(Object result);

    void onProgress();

    void onError(String errmsg);

    void onFinish();
}
