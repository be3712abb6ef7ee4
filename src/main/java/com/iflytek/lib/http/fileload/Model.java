package com.iflytek.lib.http.fileload;

import java.io.File;

/**
 * Download model: the item a download works on and its states.
 */
public class Model {
    public static final int STATE_WAITING = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_COMPLETE = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_CANCELED = 4;

    public interface IDownloadItem {
        String getId();

        /**
         * A file that may already hold the download (for example the player's cache), or null.
         */
        File getCacheFile();

        String getDestFileSavePath();

        String getDestFileSaveName();

        String getDownloadUrl();

        void updateProgress(long current, long total, long speed);

        long getDownloadSpeed();

        long getCurrentSize();

        long getTotalSize();

        void updateFileLoadState(int state);

        int getFileLoadState();
    }
}
