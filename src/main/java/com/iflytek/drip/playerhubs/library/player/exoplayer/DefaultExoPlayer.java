/*
 * Adapts a SimpleExoPlayer to the IPlayer interface. setDataSource stores a MediaSourceProvider.
 * start either resumes a paused player or calls prepare, which first tears down any earlier player
 * through reset. prepare then builds a fresh SimpleExoPlayer from the stored looping, speed, pitch
 * and stream-type settings and starts playback. The anonymous Player.EventListener turns ExoPlayer
 * state changes, errors and seek completion into OnPlayEventListener callbacks and writes the
 * shared playbackState field. Each getCurrentPosition call also walks the timeline through
 * updateBufferedPosition, so every position poll also reports buffering progress.
 */
package com.iflytek.drip.playerhubs.library.player.exoplayer;

import android.content.Context;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;
import com.iflytek.drip.playerhubs.library.datasource.IDataSource;
import com.iflytek.drip.playerhubs.library.event.OnPlayEventListener;
import com.iflytek.drip.playerhubs.library.player.EPlayerType;
import com.iflytek.drip.playerhubs.library.player.IPlayer;
import com.iflytek.drip.playerhubs.library.player.OriginalPlayerInfo;
import com.iflytek.drip.playerhubs.library.player.PlayerState;
import com.iflytek.drip.playerhubs.library.utils.SimpleLogger;

import java.util.Arrays;

public class DefaultExoPlayer implements IPlayer {

  private Context context;
  private SimpleExoPlayer player;
  /**
   * May stay null; every callback site checks it before calling.
   */
  OnPlayEventListener playEventListener;

  /**
   * Written by start, pause, reset and release, and by the listener on ENDED and on errors.
   * STATE_READY leaves it unchanged. start picks resume versus rebuild from this value alone.
   */
  PlayerState playbackState;
  private DefaultTrackSelector trackSelector;


  /**
   * looping, streamType, speed and pitch are stored so that prepare can apply them to each newly
   * built player. setLooping only stores the flag, so it takes effect at the next prepare.
   */
  private boolean looping;
  private int streamType = C.STREAM_TYPE_DEFAULT;
  private float speed = 1.0f;
  private float pitch = 1.0f;

  /**
   * Handed to the media source provider at every prepare.
   */
  private ExoCacheConfig cacheConfig;
  private MediaSourceProvider mediaSourceProvider;


  /**
   * Created lazily and reused; only its wrapped player object is refreshed.
   */
  private OriginalPlayerInfo playerInfo;

  // Player.EventListener

  private Player.EventListener eventListener = new Player.EventListener() {

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
      SimpleLogger.logD("onTimelineChanged()");
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups,
        TrackSelectionArray trackSelections) {
      SimpleLogger.logD("onTracksChanged()");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
      SimpleLogger.logD("onLoadingChanged(): " + isLoading);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      SimpleLogger.logD(
          "onPlayerStateChanged() playWhenReady: " + playWhenReady + " playbackState: "
              + playbackState);
      // STATE_IDLE has no case, so it raises no callback.
      switch (playbackState) {
        case SimpleExoPlayer.STATE_BUFFERING:
          if (playEventListener != null) {
            playEventListener.onBufferingStart();
          }
          break;
        case SimpleExoPlayer.STATE_READY:
          if (playEventListener != null) {
            playEventListener.onBufferingEnd();
          }
          // onPrepared fires only when the player is set to play, so a paused player that becomes
          // ready does not report it. It fires again on each later READY transition, for example
          // after rebuffering.
          if (playWhenReady) {
            if (playEventListener != null) {
              playEventListener.onPrepared();
            }
          }
          break;
        case SimpleExoPlayer.STATE_ENDED:
          // Leaving PAUSED here means a later start() takes the prepare branch and rebuilds the
          // player instead of resuming.
          DefaultExoPlayer.this.playbackState = PlayerState.COMPLETED;
          if (playEventListener != null) {
            playEventListener.onCompleted();
          }
          break;
      }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
      SimpleLogger.logD("onRepeatModeChanged(): " + repeatMode);
    }

    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
      SimpleLogger.logD("onShuffleModeEnabledChanged(): " + shuffleModeEnabled);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
      // Each error type is only logged. The listener gets the raw ExoPlaybackException type int.
      playbackState = PlayerState.ERROR;
      switch (error.type) {
        case ExoPlaybackException.TYPE_SOURCE:
          Exception exception = error.getSourceException();
          SimpleLogger.logD("onPlayerError(): " + exception);
          break;
        case ExoPlaybackException.TYPE_RENDERER:
          exception = error.getRendererException();
          SimpleLogger.logD("onPlayerError(): " + exception);
          break;
        case ExoPlaybackException.TYPE_UNEXPECTED:
          exception = error.getUnexpectedException();
          SimpleLogger.logD("onPlayerError(): " + exception);
          break;
      }
      if (playEventListener != null) {
        playEventListener.onError(error.type);
      }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
      SimpleLogger.logD("onPositionDiscontinuity(): " + reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
      SimpleLogger.logD("onPlaybackParametersChanged()");
    }

    @Override
    public void onSeekProcessed() {
      SimpleLogger.logD("onSeekProcessed()");
      if (playEventListener != null) {
        playEventListener.onSeekComplete();
      }
    }
  };

  // DefaultTrackSelector helper

  private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

  /**
   * If a timeline has more windows than this, isAllDurationKnown returns false and only the
   * current window is walked.
   */
  public static final int MAX_TIMELINE_WINDOWS = 100;

  /**
   * Parallel arrays, reused across calls and grown by doubling. Entries at or past the current
   * call's adGroupCount hold stale data.
   */
  private long[] adGroupTimesMs;
  private boolean[] playedAdGroups;
  /**
   * Reusable holders filled by getWindow and getPeriod, so a walk needs no new objects per window
   * or period.
   */
  private final Timeline.Window window;
  private final Timeline.Period period;


  /**
   * No ExoPlayer exists until start() runs prepare.
   */
  public DefaultExoPlayer(Context context) {
    this.context = context;
    adGroupTimesMs = new long[0];
    playedAdGroups = new boolean[0];
    window = new Timeline.Window();
    period = new Timeline.Period();
  }

  //region Setter

  public void setStreamType(int streamType) {
    this.streamType = streamType;
  }

  /**
   * Rebuilds the parameters with the current pitch so that changing speed keeps the pitch, and
   * setPitch does the same in reverse. Before a player exists, the value is applied by prepare.
   */
  public void setSpeed(float speed) {
    this.speed = speed;
    if (player != null) {
      player.setPlaybackParameters(new PlaybackParameters(speed, pitch));
    }
  }

  public void setPitch(float pitch) {
    this.pitch = pitch;
    if (player != null) {
      player.setPlaybackParameters(new PlaybackParameters(speed, pitch));
    }
  }

  public void setExoCacheConfig(ExoCacheConfig cacheConfig) {
    this.cacheConfig = cacheConfig;
  }

  //endregion

  //region Getter

  @Override
  public int getCurrentPosition() {
    // Called for its side effect of sending onBufferingUpdate on every position poll.
    updateBufferedPosition();
    return (int) player.getCurrentPosition();
  }

  @Override
  public int getDuration() {
    long duration = player.getDuration();
    return (int) duration;
  }

  //endregion

  @Override
  public void setPlayEventListener(OnPlayEventListener playEventListener) {
    this.playEventListener = playEventListener;
  }

  @Override
  public boolean isPlaying() {
    return playbackState == PlayerState.PLAYING;
  }

  @Override
  public void pause() {
    // Setting PAUSED makes the next start() resume this player instead of rebuilding it.
    player.setPlayWhenReady(false);
    playbackState = PlayerState.PAUSED;
    if (playEventListener != null) {
      playEventListener.onPaused();
    }
  }

  @Override
  public void seekTo(int position) {
    player.seekTo((long) position);
  }

  @Override
  public void setLooping(boolean looping) {
    this.looping = looping;
  }

  @Override
  public void setVolume(float... volume) {
    // Only the first value is used; a null or empty array throws.
    if (volume == null || volume.length == 0) {
      throw new NullPointerException("<DefaultExoPlayer> the player volume cannot be empty!");
    }
    player.setVolume(volume[0]);
  }

  @Override
  public void start() {
    // Only PAUSED resumes. Every other state, including PLAYING, goes through prepare and rebuilds
    // the player from the start of the source.
    if (playbackState == PlayerState.PAUSED) {
      player.setPlayWhenReady(true);
      playbackState = PlayerState.PLAYING;
      if (playEventListener != null) {
        playEventListener.onResumed();
      }
    } else {
      prepare();
      // Marked PLAYING at once, before ExoPlayer reports ready. onPrepared follows later from
      // STATE_READY.
      playbackState = PlayerState.PLAYING;
      if (playEventListener != null) {
        playEventListener.onPrepareStart();
      }
    }
  }

  @Override
  public void stop() {
    // reset releases the ExoPlayer, so the next start() goes through prepare.
    reset();
    if (playEventListener != null) {
      playEventListener.onStopped();
    }
  }

  @Override
  public void release() {
    // Also releases the data source, so setDataSource must be called again before another start().
    reset();
    if (mediaSourceProvider != null) {
      mediaSourceProvider.release();
      mediaSourceProvider = null;
    }
    looping = false;
    playbackState = PlayerState.UNINIT;
    if (playEventListener != null) {
      playEventListener.onRelease();
    }
    player = null;
  }

  @Override
  public OriginalPlayerInfo getPlayerInfo() {
    if(playerInfo == null) {
      playerInfo = new OriginalPlayerInfo(EPlayerType.EXO_PLAYER);
    }
    // Refreshed on each call so it wraps the current instance, which is null after release().
    playerInfo.setObject(player);
    return playerInfo;
  }

  @Override
  public void setDataSource(IDataSource dataSource) {
    // The previous provider is released even when the new value is null, which leaves no source.
    if (mediaSourceProvider != null) {
      mediaSourceProvider.release();
      mediaSourceProvider = null;
    }
    if (dataSource != null) {
      // The argument must be a MediaSourceProvider, or the cast throws ClassCastException.
      mediaSourceProvider = (MediaSourceProvider) dataSource;
    }
  }

  private void prepare() {
    // The previous player is released before a new one replaces it.
    reset();
    // Must come before provider.prepare(), because prepare builds the data source factory that
    // reads the cache config.
    mediaSourceProvider.setCacheConfig(cacheConfig);
    mediaSourceProvider.prepare();
    AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
    trackSelector = new DefaultTrackSelector(factory);
    player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
    if (looping) {
      player.setRepeatMode(SimpleExoPlayer.REPEAT_MODE_ONE);
    } else {
      player.setRepeatMode(SimpleExoPlayer.REPEAT_MODE_OFF);
    }
    player.setPlaybackParameters(new PlaybackParameters(speed, pitch));
    // The listener is attached before player.prepare, so no state change from this source is
    // missed.
    player.addListener(eventListener);
    player.setAudioAttributes(
        new AudioAttributes.Builder()
            .setUsage(Util.getAudioUsageForStreamType(streamType))
            .setContentType(Util.getAudioContentTypeForStreamType(streamType))
            .build()
    );
    player.prepare(mediaSourceProvider.getMediaSource());
    // Starting with playWhenReady true makes the first STATE_READY callback raise onPrepared.
    player.setPlayWhenReady(true);
  }

  private void reset() {
    if (player != null) {
      player.stop();
      // The listener is removed before release so that a discarded player sends no more callbacks.
      player.removeListener(eventListener);
      player.release();
    }
    trackSelector = null;
    playbackState = PlayerState.STOPPED;
  }

  private void updateBufferedPosition() {
    // Walks the timeline to collect ad group times and reports position,
    // buffered position and duration to the listener.
    long position = 0;
    long bufferedPosition = 0;
    long duration = 0;
    // Decides whether the walk covers every window or only the current one.
    boolean allDurationKnown = isAllDurationKnown(player.getCurrentTimeline(), window);
    if (player != null) {
      long currentWindowTimeBarOffsetUs = 0;
      long durationUs = 0;
      int adGroupCount = 0;
      Timeline timeline = player.getCurrentTimeline();
      if (!timeline.isEmpty()) {
        int currentWindowIndex = player.getCurrentWindowIndex();
        // With all durations known, the loop runs from 0 to windowCount - 1; otherwise first and
        // last are both the current window.
        int firstWindowIndex = allDurationKnown ? 0 : currentWindowIndex;
        int lastWindowIndex =
            allDurationKnown ? timeline.getWindowCount() -1 : currentWindowIndex;
        for (int i = firstWindowIndex; i <= lastWindowIndex; i++) {
          if (i == currentWindowIndex) {
            // The summed duration of the windows before the current one, used later as the current
            // window's offset on the time bar.
            currentWindowTimeBarOffsetUs = durationUs;
          }
          timeline.getWindow(i, window);
          // An unknown duration ends the walk. checkState asserts this can only happen when not
          // all durations were known.
          if (window.durationUs == C.TIME_UNSET) {
            Assertions.checkState(!allDurationKnown);
            break;
          }
          for (int j = window.firstPeriodIndex; j <= window.lastPeriodIndex; j++) {
            timeline.getPeriod(j, period);
            int periodAdGroupCount = period.getAdGroupCount();
            for (int adGroupIndex = 0; adGroupIndex < periodAdGroupCount; adGroupIndex++) {
              long adGroupTimeUs = period.getAdGroupTimeUs(adGroupIndex);
              // Long.MIN_VALUE marks a postroll group, which is placed at the period's end when
              // that duration is known.
              if (adGroupTimeUs == Long.MIN_VALUE) {
                if (period.durationUs == C.TIME_UNSET) {
                  // skip postrolls in periods with unknown duration
                  continue;
                }
                adGroupTimeUs = period.durationUs;
              }
              long adGroupOffsetUs = adGroupTimeUs + period.getPositionInWindowUs();
              // Only ad groups that fall inside the window's span are kept.
              if (adGroupOffsetUs >= 0 && adGroupOffsetUs <= window.durationUs) {
                if (adGroupCount == adGroupTimesMs.length) {
                  // Capacity grows 0 → 1 → 2 → 4 → 8, so a fifth ad group triggers a copy to
                  // length 8.
                  int newLength = adGroupTimesMs.length == 0 ? 1
                      : adGroupTimesMs.length * 2;
                  adGroupTimesMs = Arrays.copyOf(adGroupTimesMs, newLength);
                  playedAdGroups = Arrays.copyOf(playedAdGroups, newLength);
                }
                // Stored in milliseconds from the start of the walked span, not from the start of
                // the window.
                adGroupTimesMs[adGroupCount] = C
                    .usToMs(durationUs + adGroupOffsetUs);
                playedAdGroups[adGroupCount] = period.hasPlayedAdGroup(adGroupIndex);
                adGroupCount++;
              }
            }
          }
          durationUs += window.durationUs;
        }
      }
      duration = C.usToMs(durationUs);
      long currentWindowOffset = C.usToMs(currentWindowTimeBarOffsetUs);
      // During an ad, both values use the content position, so the reported progress stays on the
      // content instead of the ad.
      if (player.isPlayingAd()) {
        bufferedPosition = currentWindowOffset + player.getContentPosition();
        position = bufferedPosition;
      } else {
        position = currentWindowOffset + player.getCurrentPosition();
        bufferedPosition = currentWindowOffset + player.getBufferedPosition();
      }
    }

    if (playEventListener != null) {
      // avoid dividing by zero
      int percentage = duration == 0 ? 0
          : (int) ((double) bufferedPosition / duration * 100);

      playEventListener.onBufferingUpdate(percentage, (int) position, (int) bufferedPosition,
          (int) duration);
    }
  }

  /**
   * Returns false if the timeline has more than MAX_TIMELINE_WINDOWS windows or any window's
   * duration is C.TIME_UNSET. An empty timeline returns true.
   */
  private static boolean isAllDurationKnown(Timeline timeline, Timeline.Window window) {
    if (timeline.getWindowCount() > MAX_TIMELINE_WINDOWS) {
      return false;
    }

    // if duration for any window is unset, then return false
    for (int i = 0; i < timeline.getWindowCount(); i++) {
      boolean isTimeUnset = timeline.getWindow(i, window).durationUs == C.TIME_UNSET;

      if (isTimeUnset) {
        return false;
      }
    }

    return true;
  }

}
