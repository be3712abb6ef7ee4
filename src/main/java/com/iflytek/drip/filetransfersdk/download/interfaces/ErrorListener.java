package com.iflytek.drip.filetransfersdk.download.interfaces;

/**
 * ClassName        ErrorListener
 * PackageName      com.iflytek.drip.filetransfersdk.download.interfaces
 * Description      错误回调
 */

public interface ErrorListener {
    /**
     * Reports a failed transfer of url with its error code and message.
     */
    void onError(String url, int errorCode, String errorMsg);
}
