/*
 * Getters and setters for an audio file's path, file name, title, singer, duration, format code,
 * date and size. The units of duration, date and size are left to the implementing class.
 */
package com.iflytek.lib.basefunction.localaudio;

/**
 * An audio file on the device.
 */
public interface ILocalAudioInfo {
    void setPath(String path);

    String getPath();

    void setFileName(String fileName);

    String getFileName();

    void setName(String name);

    String getName();

    void setSinger(String singer);

    String getSinger();

    void setDuration(long duration);

    long getDuration();

    void setAudioFormat(int format);

    int getAudioFormat();

    void setDate(long date);

    long getDate();

    void setSize(long size);

    long getSize();
}
