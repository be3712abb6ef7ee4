/* Stand-in for ExoPlayer 2.9 (not served): only the members the app calls; playback goes through the host's MediaPlayer. */
package com.google.android.exoplayer2.upstream.cache;

import java.io.IOException;

public interface Cache {

    class CacheException extends IOException {
        public CacheException(String message) {
            super(message);
        }
    }

    void release() throws CacheException;
}
