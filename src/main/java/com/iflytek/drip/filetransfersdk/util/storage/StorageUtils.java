/*
 * Reports whether external storage is mounted, its root path, and the free bytes under a
 * directory.
 */
package com.iflytek.drip.filetransfersdk.util.storage;

import android.os.Environment;
import android.os.StatFs;

public final class StorageUtils {

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getStorageDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static long getAvailableSpace(String dir) {
        try {
            return new StatFs(dir).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
