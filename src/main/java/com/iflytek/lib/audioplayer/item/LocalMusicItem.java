package com.iflytek.lib.audioplayer.item;

/**
 * A local audio file to play, from a start position in milliseconds.
 */
public class LocalMusicItem {
    private final String mPath;
    private int mStartMills;

    public LocalMusicItem(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public void setStartMills(int startMills) {
        mStartMills = startMills;
    }

    public int getStartMills() {
        return mStartMills;
    }
}
