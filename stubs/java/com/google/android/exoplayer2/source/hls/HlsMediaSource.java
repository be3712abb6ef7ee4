/* Stand-in for ExoPlayer 2.9 (not served): only the members the app calls; playback goes through the host's MediaPlayer. */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class HlsMediaSource extends BaseMediaSource {

    private HlsMediaSource(Uri uri) {
        super(uri);
    }

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri);
        }
    }
}
