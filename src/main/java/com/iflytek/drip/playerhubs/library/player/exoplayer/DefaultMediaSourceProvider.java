/*
 * Turns one Uri into an ExoPlayer MediaSource, choosing SmoothStreaming, DASH, HLS or progressive
 * extraction from Util.inferContentType. prepare creates a new bandwidth meter and builds the
 * source. The data source factory is wrapped in a CacheDataSourceFactory over a SimpleCache
 * whenever setCacheConfig was given a config before prepare. release frees the cache, the factory
 * and the source.
 */
package com.iflytek.drip.playerhubs.library.player.exoplayer;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

public class DefaultMediaSourceProvider implements MediaSourceProvider {

  /**
   * Built by prepare; null before prepare and after release.
   */
  private MediaSource mediaSource;


  private Context context;
  private Uri uri;
  private DefaultBandwidthMeter bandwidthMeter;


  /**
   * Replaced on each createMediaSource call.
   */
  private DataSource.Factory dataSourceFactory;
  private ExoCacheConfig cacheConfig;
  /**
   * Owned here and released before a new cache is created or when release() runs.
   */
  private SimpleCache cache;

  public DefaultMediaSourceProvider(
      Context context,
      Uri uri
  ) {
    this.context = context;
    this.uri = uri;
  }

  @Override
  public void prepare() {
    // The meter must exist before createMediaSource, because createDataSourceFactory hands it to
    // the HTTP factory.
    bandwidthMeter = new DefaultBandwidthMeter();
    mediaSource = createMediaSource(uri);
  }

  @Override
  public void release() {
    releaseCache();
    dataSourceFactory = null;
    bandwidthMeter = null;
    if(mediaSource != null) {
      mediaSource.releaseSource(null);
      mediaSource = null;
    }
  }

  @Override
  public MediaSource getMediaSource() {
    return mediaSource;
  }

  @Override
  public void setCacheConfig(ExoCacheConfig cacheConfig) {
    this.cacheConfig = cacheConfig;
  }

  //region Private methods

  private MediaSource createMediaSource(Uri uri) {
    // Passing null as the extension hint makes the type come from the Uri itself.
    int type = Util.inferContentType(uri, null);
    MediaSource source;
    switch (type) {
      case C.TYPE_SS:
        // SmoothStreaming and DASH build their factory without the bandwidth meter, while HLS and
        // other types pass it.
        dataSourceFactory = createDataSourceFactory(false);
        source = new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(dataSourceFactory),
            dataSourceFactory).createMediaSource(uri);
        break;
      case C.TYPE_DASH:
        dataSourceFactory = createDataSourceFactory(false);
        source = new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory),
            dataSourceFactory).createMediaSource(uri);
        break;
      case C.TYPE_HLS:
        dataSourceFactory = createDataSourceFactory(true);
        source = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        break;
      case C.TYPE_OTHER:
        dataSourceFactory = createDataSourceFactory(true);
        source = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        break;
      // Any other type makes prepare throw, leaving mediaSource unchanged.
      default: {
        throw new IllegalStateException("Unsupported type: " + type);
      }
    }
    return source;
  }

  /**
   * When true, the meter goes to both the DefaultDataSourceFactory and the HTTP factory, so these
   * transfers feed it.
   */
  private DataSource.Factory createDataSourceFactory(
      boolean isBandwidthMeter
  ) {
    DefaultDataSourceFactory defaultDataSourceFactory;
    if (isBandwidthMeter) {
      defaultDataSourceFactory = new DefaultDataSourceFactory(context, bandwidthMeter,
          new DefaultHttpDataSourceFactory(
              Util.getUserAgent(context, "DripExoPlayer"),
              bandwidthMeter
          )
      );
    } else {
      defaultDataSourceFactory = new DefaultDataSourceFactory(context, null,
          new DefaultHttpDataSourceFactory(
              Util.getUserAgent(context, "DripExoPlayer"),
              null
          )
      );
    }

    // Releases any cache from an earlier prepare before a new one is created.
    releaseCache();

    if (cacheConfig != null) {
      cache = new SimpleCache(new File(cacheConfig.getCacheDir()),
          new LeastRecentlyUsedCacheEvictor(cacheConfig.getMaxCacheSizeBytes()));
      // Flags 0 selects default behaviour. The last argument is the largest size a single cached
      // file may reach, here set equal to the whole cache limit.
      return new CacheDataSourceFactory(cache, defaultDataSourceFactory,
          0,
          cacheConfig.getMaxCacheSizeBytes()
      );
    } else {
      return defaultDataSourceFactory;
    }
  }

  private void releaseCache() {
    if (cache != null) {
      try {
        cache.release();
      } catch (Cache.CacheException e) {
        // A failed release is only printed; the reference is still cleared below.
        e.printStackTrace();
      }
      cache = null;
    }
  }

  //endregion
}
