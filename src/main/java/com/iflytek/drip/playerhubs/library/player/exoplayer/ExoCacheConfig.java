/*
 * Immutable pair of cache folder path and byte budget, fixed in the constructor and read back
 * through the getters, with no check on either value.
 */
package com.iflytek.drip.playerhubs.library.player.exoplayer;

/**
 * Disk cache of streamed media: folder and size budget.
 */
public class ExoCacheConfig {
    private final String cacheDir;
    private final long maxCacheSizeBytes;

    public ExoCacheConfig(String cacheDir, long maxCacheSizeBytes) {
        this.cacheDir = cacheDir;
        this.maxCacheSizeBytes = maxCacheSizeBytes;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public long getMaxCacheSizeBytes() {
        return maxCacheSizeBytes;
    }
}
