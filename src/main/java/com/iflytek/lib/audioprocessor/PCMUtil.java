package com.iflytek.lib.audioprocessor;

public class PCMUtil {

    /**
     * Bytes of PCM that durationMs of audio takes.
     */
    public static long needSizeByDur(long durationMs, int sampleRate, int channels, int bitsPerSample) {
        return durationMs * sampleRate * channels * (bitsPerSample / 8) / 1000;
    }
}
