package com.iflytek.drip.playerhubs.library.datasource;

/**
 * Raw PCM bytes with their format.
 */
public interface PcmSource extends DataSource {
    void open();

    void close();

    /**
     * @return bytes read, -1 at the end or on error
     */
    int read(byte[] buffer);

    void seek(long bytePosition);

    long getLength();

    int getSampleRate();

    int getChannelCount();

    int getBitDepth();
}
