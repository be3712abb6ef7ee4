/*
 * Adds to IDataSource what DefaultExoPlayer needs: the cache config it receives before prepare,
 * and the built MediaSource.
 */
package com.iflytek.drip.playerhubs.library.player.exoplayer;

import com.google.android.exoplayer2.source.MediaSource;
import com.iflytek.drip.playerhubs.library.datasource.IDataSource;

public interface MediaSourceProvider extends IDataSource {

  void setCacheConfig(ExoCacheConfig cacheConfig);

  MediaSource getMediaSource();
}
