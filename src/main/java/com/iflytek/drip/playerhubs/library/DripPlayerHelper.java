/*
 * Process-wide player factory. instance keeps the application context, and each getPlayer overload
 * builds a new player of one kind from its params, sets its data source, and wraps it in a
 * DripPlayerProxy with the configured progress period. Call setConfig before getPlayer, since each
 * proxy takes the period as a value when it is created; players already made keep their old
 * period.
 */
package com.iflytek.drip.playerhubs.library;

import android.content.Context;
import android.media.AudioManager;

import com.iflytek.drip.playerhubs.library.player.DefaultAudioTrack;
import com.iflytek.drip.playerhubs.library.player.DefaultMediaPlayer;
import com.iflytek.drip.playerhubs.library.player.PcmPlayerParams;
import com.iflytek.drip.playerhubs.library.player.UriParams;
import com.iflytek.drip.playerhubs.library.player.exoplayer.DefaultExoPlayer;
import com.iflytek.drip.playerhubs.library.player.exoplayer.ExoPlayerParams;
import com.iflytek.drip.playerhubs.library.proxy.DripPlayerProxy;
import com.iflytek.drip.playerhubs.library.source.DataSourceFactory;
import com.iflytek.drip.playerhubs.library.source.MediaPlayerDataSource;
import com.iflytek.drip.playerhubs.library.utils.SimpleLogger;

/**
 * Entry of the player library: makes the player for what is to be played (a stream with
 * ExoPlayer, a file or Uri with MediaPlayer, raw PCM with AudioTrack), wrapped in a proxy that
 * holds audio focus and reports progress.
 */
public class DripPlayerHelper {
    /**
     * Created on the first call and kept for the process; later calls ignore their context
     * argument.
     */
    private static DripPlayerHelper instance;

    private final Context context;
    private DripPlayerConfig config = new DripPlayerConfig.Build().build();

    private DripPlayerHelper(Context context) {
        // Keeps the application context, so the singleton does not hold on to an activity passed
        // in.
        this.context = context.getApplicationContext();
    }

    public static synchronized DripPlayerHelper instance(Context context) {
        if (instance == null) {
            instance = new DripPlayerHelper(context);
        }
        return instance;
    }

    public DripPlayerHelper setConfig(DripPlayerConfig config) {
        this.config = config;
        // Also reconfigures the shared logger from the new tag and debug flag.
        SimpleLogger.setup(config.getLogTag(), config.isDebug());
        return this;
    }

    public DripPlayerProxy getPlayer(ExoPlayerParams params) {
        DefaultExoPlayer player = new DefaultExoPlayer(context);
        player.setStreamType(params.getStreamType());
        player.setSpeed(params.getSpeed());
        player.setPitch(params.getPitch());
        player.setExoCacheConfig(params.getExoCacheConfig());
        player.setDataSource(DataSourceFactory.createFromUri(context, params.getUri()));
        // Stores the player in params as well as in the returned proxy.
        params.setDefaultExoPlayer(player);
        return new DripPlayerProxy(context, player, config.getPlayProgressPeriodTime());
    }

    public DripPlayerProxy getPlayer(UriParams params) {
        DefaultMediaPlayer player = new DefaultMediaPlayer(context);
        player.setDataSource(new MediaPlayerDataSource(params.getUri()));
        return new DripPlayerProxy(context, player, config.getPlayProgressPeriodTime());
    }

    public DripPlayerProxy getPlayer(PcmPlayerParams params) {
        DefaultAudioTrack player = new DefaultAudioTrack();
        // PCM always plays on the music stream, unlike ExoPlayer, where the params choose the
        // stream.
        player.setStreamType(AudioManager.STREAM_MUSIC);
        // The bit size enum becomes its bit count, 8 or 16.
        player.setDataSource(DataSourceFactory.createPcmFile(params.getPath(), params.getSampleRate(),
                params.getChannel(), params.getBitSize().bits()));
        return new DripPlayerProxy(context, player, config.getPlayProgressPeriodTime());
    }
}
