/*
 * Binary request that resumes from the byte count its HttpDownloader already holds: getOffset and
 * getHeaders read downloader.bytesDownloaded each time they are called. Identity encoding asks the
 * server not to compress, so byte counts match the Range offset.
 */
package com.iflytek.drip.filetransfersdk.http.download;

import com.iflytek.drip.filetransfersdk.http.volley.Request;
import com.iflytek.drip.filetransfersdk.http.volley.toolbox.BinaryRequest;

import java.util.HashMap;
import java.util.Map;

class DownloadRequest extends BinaryRequest {

    final HttpDownloader downloader;
    final String etag;

    DownloadRequest(HttpDownloader downloader, String url,
                    Request.SuccessListener successListener,
                    Request.ErrorListener errorListener,
                    String eTag) {
        super(url, successListener, errorListener);
        this.downloader = downloader;
        this.etag = eTag;
    }

    @Override
    public long getOffset() {
        return downloader.bytesDownloaded;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // With 1024 bytes on disk this sends Range: bytes=1024- plus If-Match when an ETag is
        // known; with zero bytes neither is sent and the whole file is fetched.
        if (downloader.bytesDownloaded > 0) {
            if (etag != null) {
                headers.put("If-Match", etag);
            }
            headers.put("Range", "bytes=" + downloader.bytesDownloaded + "-");
        }
        headers.put("Accept-Encoding", "identity");
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "binary/octet-stream";
    }

}
