/* Stand-in for ExoPlayer 2.9 (not served): only the members the app calls; playback goes through the host's MediaPlayer. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

/**
 * Stand-in: a media source is the Uri the host's MediaPlayer opens.
 */
public abstract class BaseMediaSource implements MediaSource {
    private Uri uri;

    protected BaseMediaSource(Uri uri) {
        this.uri = uri;
    }

    public final Uri getUri() {
        return uri;
    }

    @Override
    public void releaseSource(SourceInfoRefreshListener listener) {
        uri = null;
    }
}
