/* Stand-in for ExoPlayer 2.9 (not served): only the members the app calls; playback goes through the host's MediaPlayer. */
package com.google.android.exoplayer2;

public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;
    public static final int STREAM_TYPE_DEFAULT = android.media.AudioManager.USE_DEFAULT_STREAM_TYPE;

    public static long usToMs(long timeUs) {
        return timeUs == TIME_UNSET ? TIME_UNSET : timeUs / 1000;
    }
}
