/*
 * Reads a headerless PCM file through a RandomAccessFile that open() creates and close() releases,
 * and reports the sample rate, channel count and bit depth given at construction. Reads, seeks and
 * length all treat a missing or failed file as empty: read gives -1, seek does nothing, and length
 * is 0. I/O errors are logged rather than thrown.
 */
package com.iflytek.drip.playerhubs.library.datasource;

import com.iflytek.drip.playerhubs.library.utils.SimpleLogger;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A raw PCM file (no header); without a path there is nothing to read.
 */
public class PcmDataSource implements PcmSource {
    private final String path;
    private final int sampleRate;
    private final int channelCount;
    private final int bitDepth;
    /**
     * Null until open() succeeds and again after close(); every other method checks it.
     */
    private RandomAccessFile file;

    public PcmDataSource(String path, int sampleRate, int channelCount, int bitDepth) {
        this.path = path;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bitDepth = bitDepth;
    }

    @Override
    public void open() {
        // Closes any file left from an earlier open, so calling open twice does not leak a handle.
        close();
        if (path != null) {
            try {
                file = new RandomAccessFile(path, "r");
            } catch (IOException e) {
                SimpleLogger.logE(e);
            }
        }
    }

    @Override
    public void close() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                SimpleLogger.logE(e);
            }
            file = null;
        }
    }

    @Override
    public int read(byte[] buffer) {
        if (file == null) {
            return -1;
        }
        try {
            // May return fewer bytes than the buffer holds; returns -1 at end of file.
            return file.read(buffer);
        } catch (IOException e) {
            SimpleLogger.logE(e);
            return -1;
        }
    }

    @Override
    public void seek(long bytePosition) {
        if (file != null) {
            try {
                file.seek(bytePosition);
            } catch (IOException e) {
                SimpleLogger.logE(e);
            }
        }
    }

    @Override
    public long getLength() {
        try {
            return file == null ? 0 : file.length();
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public int getChannelCount() {
        return channelCount;
    }

    @Override
    public int getBitDepth() {
        return bitDepth;
    }
}
