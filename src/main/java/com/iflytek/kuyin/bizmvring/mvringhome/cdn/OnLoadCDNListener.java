package com.iflytek.kuyin.bizmvring.mvringhome.cdn;

/**
 * Result of an ICDNDataLoader; error codes -1 and -2 mean the network or an empty download.
 */
public interface OnLoadCDNListener<T> {
    void onLoadCdnDataSuccess(T result);

    void onLoadCdnDataFailed(int errorCode, String errorDesc);
}
