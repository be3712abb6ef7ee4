/*
 * Builds storage paths for downloads, images, ring files, recordings, background music, mixing,
 * temp files, user icons and the audio cache, creating each directory on demand through
 * ensureDirExist. Image and ring paths sit under a base directory held by the singleton. Record,
 * bgm, MixAudio, temp, usricon and audio_cache are fixed paths under /sdcard/ringdiy_download/
 * that ignore that base. File names come from URL query parameters or from an MD5 of the URL or
 * key, so the same input maps back to the same file.
 */
package com.iflytek.voiceshow.helper;

import android.os.Environment;
import android.os.StatFs;

import com.iflytek.lib.utility.MD5Helper;

import java.io.File;

public class FolderMgr {
    /**
     * The fixed paths below repeat this prefix as literals, so changing it here only moves the
     * image and ring folders.
     */
    public static final String DEFAULT_BASE_DIR = "/sdcard/ringdiy_download/";

    public static final int REC_FORMAT_PCM = 0;

    public static final int REC_FORMAT_MP3 = 1;

    public static final String DEFAULT_RECORD_FILE_NAME = "record.pcm";

    /**
     * unInit clears this, so the next getInstance returns a new instance with DEFAULT_BASE_DIR,
     * while holders of the old instance keep its base.
     */
    private static FolderMgr mInstance = null;

    /**
     * folder use for save any folder
     */
    private String mBaseDir = DEFAULT_BASE_DIR;

    public static FolderMgr getInstance() {
        if (mInstance == null) {
            mInstance = new FolderMgr();
        }

        return mInstance;
    }

    public void unInit() {
        mInstance = null;
    }

    /**
     * set the base save folder, placed under /sdcard
     * 
     * @param host
     */
    public void setSaveFolder(String host) {
        // Null or blank input is ignored. A leading slash, a trailing slash and the /sdcard prefix
        // are then forced in that order: "voice" becomes "/voice/" and then "/sdcard/voice/",
        // while "/sdcard" becomes "/sdcard/". No directory is created here.
        if (host == null || host.trim().length() <= 0) {
            return;
        }

        mBaseDir = host;

        if (!mBaseDir.startsWith("/")) {
            mBaseDir = "/" + mBaseDir;
        }
        if (mBaseDir != null && !mBaseDir.endsWith("/")) {
            mBaseDir = mBaseDir + "/";
        }
        if (!mBaseDir.startsWith("/sdcard/")) {
            mBaseDir = "/sdcard" + mBaseDir;
        }
    }

    public String getBaseDir() {
        return mBaseDir;
    }

    public void setBaseDir(String baseFolderPath) {
        // Unlike setSaveFolder, this only adds a trailing slash. pic/ and ring/ are created only
        // when the path differs, ignoring case, from the current base.
        if (baseFolderPath != null) {
            if (!baseFolderPath.endsWith("/"))
                baseFolderPath += "/";
            if (!mBaseDir.equalsIgnoreCase(baseFolderPath)) {
                mBaseDir = baseFolderPath;
                ensureImageDirExist();
                ensureRingringDirExist();
            }
        }
    }

    public String getRingringBaseDir() {
        String path = mBaseDir + "ring/";
        return path;
    }

    public boolean ensureRingringDirExist() {
        String path = getRingringBaseDir();
        return ensureDirExist(path);
    }

    public String getRingringName(String zipFileName) {
        String ringDirPath = getRingringBaseDir();
        ensureDirExist(ringDirPath);

        return ringDirPath + zipFileName;
    }

    // ///////////////////////////////////////////////////////////////
    // 图片路径
    public String getImageDir() {
        String path = mBaseDir + "pic/";
        return path;
    }

    public boolean ensureImageDirExist() {
        String path = getImageDir();
        return ensureDirExist(path);
    }

    public String getImageDirAndEnsureExist() {
        String path = getImageDir();
        ensureDirExist(path);
        return path;
    }

    /**
     * A null URL gives null without touching the disk. Otherwise the URL-parameter name wins over
     * the MD5 one.
     */
    public String getImageName(String url, String imageHostId) {
        if (url != null) {
            String fileName = getImageNameByUrl(url, null, imageHostId);

            if (fileName == null) {
                fileName = getImageNameByMD5(url, null, imageHostId);
            }

            return getImageDirAndEnsureExist() + fileName;
        }
        return null;
    }

    /**
     * get image's save path, named from the url's resource parameters or from its md5.
     */
    public String getImageName(String rcPathUrl, String subfix, String imageHostId) {
        if (rcPathUrl != null) {
            String fileName = getImageNameByUrl(rcPathUrl, subfix, imageHostId);

            // The MD5 name ignores subfix, so the prefix is added here; for example, subfix "s"
            // gives "s_<md5>.png".
            if (fileName == null) {
                fileName = getImageNameByMD5(rcPathUrl, subfix, imageHostId);
                if (fileName != null && subfix != null) {
                    fileName = subfix + "_" + fileName;
                }
            }

            return getImageDirAndEnsureExist() + fileName;
        }
        return null;
    }

    /**
     * All three parameters must be present, or null is returned. resourceid=12, resourcetype=3,
     * filemark=ab and host "h" give "123abh.png", or "s_123abh.png" with subfix "s".
     */
    private String getImageNameByUrl(String url, String subfix, String imageHostId) {
        String resId = getSubString(url, "resourceid");
        String resType = getSubString(url, "resourcetype");
        String fileMark = getSubString(url, "filemark");
        if (resId != null && resType != null && fileMark != null) {
            if (subfix != null) {
                return subfix + "_" + resId + resType + fileMark + imageHostId + ".png";
            }
            return resId + resType + fileMark + imageHostId + ".png";
        }
        return null;
    }

    /**
     * getFileNameByUrl returns null, so the name is the MD5 of the whole URL plus ".png", and
     * subfix and imageHostId take no part in it.
     */
    public String getImageNameByMD5(String url, String subfix, String imageHostId) {
        String res = null;
        String fileName = getFileNameByUrl(url);

        if (fileName != null) {
            if (subfix != null) {
                res = subfix + "_" + imageHostId + "_" + fileName;
            } else {
                res = imageHostId + "_" + fileName;
            }
        } else {
            fileName = MD5Helper.md5Encode(url);
            if (fileName != null) {
                res = fileName + ".png";
            }
        }

        return res;
    }

    private String getFileNameByUrl(String url) {
        return null;
    }

    private String getSubString(String src, String subStr) {
        String marker = subStr + "=";
        int index = src.indexOf(marker);
        if (index > 0 && index < src.length()) {
            index += marker.length();
            if (index < src.length()) {
                String ret = src.substring(index);
                int end = ret.indexOf("&");
                if (end < 0)
                    end = ret.indexOf('?');
                if (end > 0) {
                    ret = ret.substring(0, end);
                }

                return ret;
            }
        }

        return null;
    }

    /**
     * An existing directory returns true. A regular file at the path is deleted first so that
     * mkdirs can create the directory and any missing parents, and the result is that of mkdirs.
     */
    public static boolean ensureDirExist(String path) {
        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                return true;
            } else {
                file.delete();
            }
        }

        return file.mkdirs();
    }

    /**
     * A mounted card with zero free bytes counts as unavailable.
     */
    public boolean isExternalStorageAvailabl() {
        // 1.判断设备外部存储是否可用
        // 判断设备是否挂载好
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 能读写
            return getSdCardAvailableSize() > 0;
        } else {

            return false;
        }
    }

    /**
     * Both factors are long, so the product cannot overflow int: 250000 free blocks of 4096 bytes
     * give 1024000000 bytes.
     */
    public long getSdCardAvailableSize() {
        // 1.通过Environment文件类型获取外部存储路径
        File directory = Environment.getExternalStorageDirectory();

        // 2.统计外部存储目录大小

        // StatFs: 磁盘统计（统计目录使用情况 ）
        StatFs sf = new StatFs(directory.getPath());

        // 单个磁盘块大小
        long blockSize = sf.getBlockSize();

        // 获取能用磁盘块的大小
        long availableBlock = sf.getAvailableBlocks();

        // 能用内存
        long memory = availableBlock * blockSize;

        return memory;
    }

    public void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Record paths use the fixed folder, not mBaseDir, and create record/ on each call.
     */
    public String getRecordFilePath() {
        String path = "/sdcard/ringdiy_download/record/";
        ensureDirExist(path);
        return path + DEFAULT_RECORD_FILE_NAME;
    }

    public String getRecordFileFolder() {
        String path = "/sdcard/ringdiy_download/record/";
        ensureDirExist(path);
        return path;
    }

    /**
     * An unsupported format throws IllegalArgumentException before any folder is created.
     */
    public String getRecordTempFile(int format) {
        String fileWholeName = null;
        if (format == REC_FORMAT_MP3) {
            fileWholeName = "rec" + ".mp3";
        } else if (format == REC_FORMAT_PCM) {
            fileWholeName = "rec" + ".pcm";
        } else {
            throw new IllegalArgumentException("录音格式只支持Mp3和PCM");
        }

        return getRecordFileFolder() + fileWholeName;
    }

    public String getRecordTempFile(int format, String filename) {
        String fileWholeName = null;
        if (format == REC_FORMAT_MP3) {
            fileWholeName = filename + ".mp3";
        } else if (format == REC_FORMAT_PCM) {
            fileWholeName = filename + ".pcm";
        } else {
            throw new IllegalArgumentException("录音格式只支持Mp3和PCM");
        }

        return getRecordFileFolder() + fileWholeName;
    }

    // /sdcard/ringdiy_download/bgm/
    public String getBgmDir() {
        String path = "/sdcard/ringdiy_download/bgm/";
        ensureDirExist(path);
        return path;
    }

    public String getMixWorkDir() {
        String path = "/sdcard/ringdiy_download/MixAudio/";
        ensureDirExist(path);
        return path;
    }

    public String getTempFileDir() {
        String path = "/sdcard/ringdiy_download/temp/";
        ensureDirExist(path);
        return path;
    }

    public String getUserIconDir() {
        String path = "/sdcard/ringdiy_download/usricon/";
        ensureDirExist(path);
        return path;
    }

    /**
     * A null or blank URL gives "<fileId>.jpg". Otherwise the name comes from getImageNameByMD5
     * and gives "<fileId>_<md5>.png". The .jpg name is used only if md5Encode returns null.
     */
    public String getUserIconPath(String fileId, String iconUrl) {
        String path;
        if (iconUrl == null || "".equals(iconUrl.trim())) {
            path = getUserIconDir() + fileId + ".jpg";
        } else {
            String iconName = getFileNameByUrl(iconUrl);
            if (iconName != null) {
                path = getUserIconDir() + fileId + "_" + iconName;
            } else {
                iconName = getImageNameByMD5(iconUrl, "", "");
                if (iconName != null) {
                    path = getUserIconDir() + fileId + "_" + iconName;
                } else {
                    path = getUserIconDir() + fileId + ".jpg";
                }
            }
        }

        return path;
    }

    /**
     * Always built on the .jpg name, so fileId "42" gives ".../usricon/42.jpg.tmp", even where the
     * icon itself uses the MD5 name.
     */
    public String getUserIconTempPath(String fileId) {
        return getUserIconPath(fileId, null) + ".tmp";
    }

    /**
     * The extension may come with or without its dot: ".mp3" and "mp3" both give "<md5>.mp3". A
     * null format gives the bare hash, and a null URL gives null.
     */
    public String getFileNameByMD5(String fileUrl, String format) {
        String realPath = null;
        if (fileUrl != null) {
            String fileName = MD5Helper.md5Encode(fileUrl);

            if (fileName != null) {
                if (format != null) {
                    if (format.startsWith(".")) {
                        realPath = fileName + format;
                    } else {
                        realPath = fileName + "." + format;
                    }

                } else {
                    realPath = fileName;
                }
            }

        }

        return realPath;
    }

    /**
     * Unlike the cache file getters, this does not create the folder.
     */
    public String getAudioCacheDir() {
        String path = "/sdcard/ringdiy_download/audio_cache/";
        return path;
    }

    public String getAudioCacheFilePath(String fileUrl, String preName) {
        String path = "/sdcard/ringdiy_download/audio_cache/";
        ensureDirExist(path);
        return path + getFileNameByMD5(fileUrl, preName);
    }

    /**
     * The key joins speaker and text, so person "a" and text "hi" hash "a@hi", and the same text
     * in another voice gets another file.
     */
    public String getTTSCacheFilePath(String text, String person) {
        String key = person + "@" + text;
        final String format = ".mp3";
        return getAudioCacheFilePath(key, format);
    }

    public String getAudioCacheFilePath(String fileUrl) {
        final String format = ".mp3";
        return getAudioCacheFilePath(fileUrl, format);
    }
}
