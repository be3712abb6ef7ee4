/*
 * Immutable description of a raw PCM file to play: bit size, sample rate, channel count and path,
 * all required by the Build constructor and copied by build().
 */
package com.iflytek.drip.playerhubs.library.player;

/**
 * A raw PCM file played with AudioTrack.
 */
public class PcmPlayerParams {
    private final EBitSize bitSize;
    private final int sampleRate;
    /**
     * DripPlayerHelper passes this unchanged as the channel argument to
     * DataSourceFactory.createPcmFile.
     */
    private final int channel;
    private final String path;

    private PcmPlayerParams(Build build) {
        this.bitSize = build.bitSize;
        this.sampleRate = build.sampleRate;
        this.channel = build.channel;
        this.path = build.path;
    }

    public EBitSize getBitSize() {
        return bitSize;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannel() {
        return channel;
    }

    public String getPath() {
        return path;
    }

    /**
     * Build takes every value up front and has no setters; nothing here checks the values, so a
     * null path or a zero rate passes through.
     */
    public static class Build {
        private final EBitSize bitSize;
        private final int sampleRate;
        private final int channel;
        private final String path;

        public Build(EBitSize bitSize, int sampleRate, int channel, String path) {
            this.bitSize = bitSize;
            this.sampleRate = sampleRate;
            this.channel = channel;
            this.path = path;
        }

        public PcmPlayerParams build() {
            return new PcmPlayerParams(this);
        }
    }
}
