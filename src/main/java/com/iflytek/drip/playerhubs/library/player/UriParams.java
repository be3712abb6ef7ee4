package com.iflytek.drip.playerhubs.library.player;

/**
 * A file path or Uri played with the platform MediaPlayer.
 */
public class UriParams {
    private final String uri;

    public UriParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
