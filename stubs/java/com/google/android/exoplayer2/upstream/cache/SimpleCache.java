/* Stand-in for ExoPlayer 2.9 (not served): only the members the app calls; playback goes through the host's MediaPlayer. */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

/**
 * Stand-in: holds its folder (one instance per folder); the host's MediaPlayer caches nothing
 * there.
 */
public final class SimpleCache implements Cache {
    private File cacheDir;

    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    @Override
    public void release() throws CacheException {
        if (cacheDir == null) {
            throw new CacheException("already released");
        }
        cacheDir = null;
    }
}
