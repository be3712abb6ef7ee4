/*
 * Stores the downloaded-ring list in one JSON file in the ring folder. saveCacheInfo reads the
 * whole list, removes entries with the new ring's id, puts the new entry first and writes the
 * whole list back.
 */
package com.iflytek.kuyin.bizringbase.download;

import com.alibaba.fastjson.JSON;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.system.FolderMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * 已下载铃声的列表，以 JSON 存在铃声下载目录里；同一首铃声只记一次，最新的在前
 */
public class DownloadRingResCache {
    private static final String CACHE_FILE = "download_rings.json";

    public synchronized void saveCacheInfo(DownloadRingCacheInfo info) {
        File file = new File(FolderMgr.getInstance().getRingringBaseDir(), CACHE_FILE);
        List<DownloadRingCacheInfo> infos = new ArrayList<>();
        try {
            if (file.isFile()) {
                infos.addAll(JSON.parseArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                        DownloadRingCacheInfo.class));
            }
        } catch (Exception e) {
            // An unreadable or malformed file counts as an empty list, so this write replaces it
            // with just the new entry.
            infos.clear();
        }
        // The loop walks backwards so that remove(i) does not shift entries not yet checked. A
        // null id matches nothing, so nothing is removed for it.
        for (int i = infos.size() - 1; i >= 0; i--) {
            if (info.id != null && info.id.equals(infos.get(i).id)) {
                infos.remove(i);
            }
        }
        infos.add(0, info);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(JSON.toJSONString(infos).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // A failed write deletes the file instead of leaving partial JSON; the next save then
            // starts from an empty list.
            file.delete();
        } finally {
            FileHelper.closeObjectSilent(out);
        }
    }
}
