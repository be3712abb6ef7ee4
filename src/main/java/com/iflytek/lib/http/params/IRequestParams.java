package com.iflytek.lib.http.params;

import com.iflytek.lib.http.result.BaseResult;

/**
 * What a request needs from its parameters: name, method, body, reply parser and cache settings.
 */
public interface IRequestParams {
    String getRequestName();

    String getRequestMethod();

    int getKuyinDomainKey();

    byte[] getRequestBody();

    BaseResult parseResult(byte[] bytes);

    int getCacheMode();

    long getCacheExpireTime();

    String getCacheKey();
}
