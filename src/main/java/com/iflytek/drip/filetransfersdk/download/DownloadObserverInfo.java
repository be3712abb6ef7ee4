package com.iflytek.drip.filetransfersdk.download;

/**
 * What a download observer is told about a download.
 */
public class DownloadObserverInfo {
    public String url;
    public String path;
    public long downloadBytes;
    public long totalBytes;
}
