/*
 * Wraps an asset's file descriptor as a DataSource; it neither opens nor closes the descriptor
 * itself.
 */
package com.iflytek.drip.playerhubs.library.datasource;

import android.content.res.AssetFileDescriptor;

/**
 * A media file in the app's assets.
 */
public class AssetDataSource implements DataSource {
    private final AssetFileDescriptor descriptor;

    public AssetDataSource(AssetFileDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public AssetFileDescriptor getDescriptor() {
        return descriptor;
    }
}
