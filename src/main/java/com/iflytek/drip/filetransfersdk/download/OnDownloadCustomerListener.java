package com.iflytek.drip.filetransfersdk.download;

import java.util.Map;

/**
 * Sees the response headers of a download before its body.
 */
public interface OnDownloadCustomerListener {
    void onResponse(Map<String, String> headers);
}
