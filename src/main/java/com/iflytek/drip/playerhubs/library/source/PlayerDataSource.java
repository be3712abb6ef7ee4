package com.iflytek.drip.playerhubs.library.source;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * A data source the platform MediaPlayer opens.
 */
public interface PlayerDataSource {
    void init();

    void applyTo(Context context, MediaPlayer mediaPlayer) throws IOException;

    void release();
}
