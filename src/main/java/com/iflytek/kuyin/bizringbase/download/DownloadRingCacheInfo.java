/*
 * Serializable record of one downloaded ring, stored in and read back from DownloadRingResCache's
 * JSON list. The public no-argument constructor and public fields give the JSON parser a way to
 * build and fill instances. path is the absolute local file path.
 */
package com.iflytek.kuyin.bizringbase.download;

import java.io.Serializable;

/**
 * 一首已下载的铃声：铃声信息与本地文件路径
 */
public class DownloadRingCacheInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String usid;
    public String title;
    public String singer;
    public String desc;
    public String url;
    public String path;

    public DownloadRingCacheInfo() {
    }

    public DownloadRingCacheInfo(String id, String usid, String title, String singer, String desc, String url,
                                 String path) {
        this.id = id;
        this.usid = usid;
        this.title = title;
        this.singer = singer;
        this.desc = desc;
        this.url = url;
        this.path = path;
    }
}
