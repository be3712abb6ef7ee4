/*
 * init turns the string into the form the MediaPlayer needs, applyTo hands it over, and release
 * drops the parsed form, so init is meant to come before applyTo.
 */
package com.iflytek.drip.playerhubs.library.source;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * A file path or Uri for the MediaPlayer.
 */
public class MediaPlayerDataSource implements PlayerDataSource {
    private final String uri;
    private Uri parsed;

    public MediaPlayerDataSource(String uri) {
        this.uri = uri;
    }

    @Override
    public void init() {
        // A string beginning with "/" is treated as a file path and left unparsed; any other
        // string, such as a content or http address, becomes a Uri.
        parsed = uri.startsWith("/") ? null : Uri.parse(uri);
    }

    @Override
    public void applyTo(Context context, MediaPlayer mediaPlayer) throws IOException {
        // If init was not called, or release has run, parsed is null and the raw string goes in as
        // a path.
        if (parsed == null) {
            mediaPlayer.setDataSource(uri);
        } else {
            mediaPlayer.setDataSource(context, parsed);
        }
    }

    @Override
    public void release() {
        parsed = null;
    }
}
