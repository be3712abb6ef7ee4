/* Stand-in for ExoPlayer 2.9 (not served): only the members the app calls; playback goes through the host's MediaPlayer. */
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
