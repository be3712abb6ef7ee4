package com.iflytek.kuyin.bizmvring.mvringhome.cdn;

/**
 * Loads a list's fallback copy from the CDN when the server request gives nothing usable.
 */
public interface ICDNDataLoader<T> {
    void loadCdnData(OnLoadCDNListener<T> listener);
}
