package com.iflytek.lib.utility.system;

import android.os.Environment;

public class SDCardHelper {

    /**
     * Free bytes on the external storage.
     */
    public static long getSdCardAvailableSize() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }
}
