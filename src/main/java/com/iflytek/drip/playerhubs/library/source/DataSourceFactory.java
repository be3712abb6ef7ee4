/*
 * Static factory that picks a DataSource implementation for each kind of input: a file path, an
 * asset descriptor, a raw PCM file with an explicit sample rate, channel count and bit depth, PCM
 * with no path, or a content Uri wrapped by an ExoPlayer media-source provider. For raw PCM the
 * caller must state the format, because these methods take it as arguments rather than reading it
 * from the data.
 */
package com.iflytek.drip.playerhubs.library.source;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.iflytek.drip.playerhubs.library.datasource.AssetDataSource;
import com.iflytek.drip.playerhubs.library.datasource.DataSource;
import com.iflytek.drip.playerhubs.library.datasource.PathDataSource;
import com.iflytek.drip.playerhubs.library.datasource.PcmDataSource;
import com.iflytek.drip.playerhubs.library.player.exoplayer.DefaultMediaSourceProvider;

/**
 * 数据源工厂类
 */
public class DataSourceFactory {

    public static DataSource createFromPath(String path) {
        return new PathDataSource(path);
    }

    public static DataSource createFromAsset(AssetFileDescriptor descriptor) {
        return new AssetDataSource(descriptor);
    }

    public static DataSource createPcmFile(String path, int sampleRate, int channelCount, int bitDepth) {
        return new PcmDataSource(path, sampleRate, channelCount, bitDepth);
    }

    public static DataSource createPcmBuffer(int sampleRate, int channelCount, int bitDepth) {
        // Builds the same PCM source type as createPcmFile, with the path left null.
        return new PcmDataSource(null, sampleRate, channelCount, bitDepth);
    }

    public static DataSource createFromUri(Context context, Uri uri) {
        return new DefaultMediaSourceProvider(context, uri);
    }
}
