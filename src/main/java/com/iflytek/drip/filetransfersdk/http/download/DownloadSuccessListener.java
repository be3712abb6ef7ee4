/*
 * Turns a successful response into HttpDownloader.completeDownload; the response body is not used,
 * since completeDownload works from the downloader's temp file.
 */
package com.iflytek.drip.filetransfersdk.http.download;

import com.iflytek.drip.filetransfersdk.http.volley.Request;

class DownloadSuccessListener implements Request.SuccessListener<String> {

    final HttpDownloader downloader;

    DownloadSuccessListener(HttpDownloader d) {
        downloader = d;
    }

    @Override
    public <R> void onResponse(R request, String responseBody) {
        downloader.completeDownload();
    }

}
