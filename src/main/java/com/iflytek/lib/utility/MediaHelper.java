package com.iflytek.lib.utility;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaHelper {

    /**
     * Has the media scanner add the files to the media store.
     */
    public static void updateToMediaStore(Context context, String[] paths) {
        if (context != null && paths != null) {
            MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, null);
        }
    }
}
