/*
 * A single instance, made on the first getInstance, fixes the base path from the external storage
 * directory. Each folder getter adds a name to that path and passes it through dir, which makes
 * the folder when needed and ends the path with a separator. File-path getters build on these
 * folders: the recording's temporary files go into tmp, and each cache file is named by the MD5 of
 * its URL. recursionDeleteFile is static and works on any File.
 */
package com.iflytek.lib.utility.system;

import android.os.Environment;

import com.iflytek.lib.utility.MD5Helper;

import java.io.File;

/**
 * The newer program's folders, all under "kuyin" on the external storage; each getter makes its
 * folder and returns its path ending with a separator.
 */
public class FolderMgr {
    private static FolderMgr sInstance;
    private final String mBase;

    private FolderMgr() {
        // mBase ends with a separator, so each getter adds its folder name right after it, as in
        // mBase + "save".
        mBase = new File(Environment.getExternalStorageDirectory(), "kuyin").getAbsolutePath() + File.separator;
    }

    /**
     * Because the method is synchronized, two threads that call it first at the same time cannot
     * make two instances.
     */
    public static synchronized FolderMgr getInstance() {
        if (sInstance == null) {
            sInstance = new FolderMgr();
        }
        return sInstance;
    }

    private static String dir(String path) {
        File f = new File(path);
        // The path is returned whether or not mkdirs manages to make the folder.
        if (!f.isDirectory()) {
            f.mkdirs();
        }
        // For example, mBase + "save" gets a separator added, while mBase already ends with one
        // and comes back unchanged.
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    public String getBaseDir() {
        return dir(mBase);
    }

    public String getAppSaveDir() {
        return dir(mBase + "save");
    }

    public String getRingringBaseDir() {
        return dir(mBase + "ringring");
    }

    public String getTmpDir() {
        return dir(mBase + "tmp");
    }

    public String getImageDir() {
        return dir(mBase + "image");
    }

    public String getImageTempDir() {
        return dir(mBase + "image/tmp");
    }

    public String getCropImgDir() {
        return dir(mBase + "crop");
    }

    public String getCropTmpDir() {
        return dir(mBase + "crop/tmp");
    }

    public String getSplashDir() {
        return dir(mBase + "splash");
    }

    public String getPhoneShowDownloadDir() {
        return dir(mBase + "phoneshow");
    }

    public String getMvFileSavePath(String folderName) {
        // folderName is added as it is, so a name that holds separators makes nested folders under
        // "mv".
        return dir(mBase + "mv" + File.separator + folderName);
    }

    private String getMvDiyDir() {
        return dir(mBase + "mvdiy");
    }

    public String getMvDiyVideoPath(String name) {
        // getMvDiyDir ends with a separator, so this gives ".../mvdiy/" + name + ".mp4"; only the
        // folder is made, not the file.
        return getMvDiyDir() + name + ".mp4";
    }

    /**
     * A new file for each recorded segment (the recorder keeps them all and joins them).
     */
    public String getMvDiyTmpVideoPath() {
        // Each call gets its own name from the time in milliseconds, but two calls in the same
        // millisecond get the same path.
        return getTmpDir() + "mvdiy_tmp_" + System.currentTimeMillis() + ".mp4";
    }

    public String getMvDiyComposedVideoPath() {
        // This name, like the muxed and thumb names, is fixed, so every call returns the same path
        // in tmp.
        return getTmpDir() + "mvdiy_composed.mp4";
    }

    public String getMvDiyMuxedVideoPath() {
        return getTmpDir() + "mvdiy_muxed.mp4";
    }

    public String getMvDiyThumbPath() {
        return getTmpDir() + "mvdiy_thumb.jpg";
    }

    public String getVideoCacheDir() {
        return dir(mBase + "cache/video");
    }

    public File getVideoCacheFile(String url) {
        // The file name depends only on the URL, so the same URL always maps to the same cache
        // file; the file is not created here.
        return new File(getVideoCacheDir(), MD5Helper.md5Encode(url));
    }

    public String getAudioCacheDir() {
        return dir(mBase + "cache/audio");
    }

    public File getAudioCacheFile(String url) {
        return new File(getAudioCacheDir(), MD5Helper.md5Encode(url));
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void recursionDeleteFile(File file) {
        // A null or missing file is ignored.
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles gives null for a plain file, so plain files skip the loop. A folder's contents
        // are removed first because File.delete removes only an empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                recursionDeleteFile(child);
            }
        }
        file.delete();
    }
}
