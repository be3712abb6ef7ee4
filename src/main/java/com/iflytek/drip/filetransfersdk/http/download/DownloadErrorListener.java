/*
 * Turns a request failure into HttpDownloader.reportError with the error's code and message; a
 * null error is reported as code -1 with a fixed text instead.
 */
package com.iflytek.drip.filetransfersdk.http.download;

import com.iflytek.drip.filetransfersdk.http.volley.Request;
import com.iflytek.drip.filetransfersdk.http.volley.VolleyError;

class DownloadErrorListener implements Request.ErrorListener {

    final HttpDownloader downloader;

    DownloadErrorListener(HttpDownloader d) {
        downloader = d;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error != null) {
            downloader.reportError(error.getErrorCode(), error.getMessage());
        } else {
            downloader.reportError(-1, "Unknow error!");
        }
    }

}
