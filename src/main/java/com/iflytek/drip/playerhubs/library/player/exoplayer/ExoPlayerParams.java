/*
 * Holds playback settings (uri, speed, pitch, stream type and cache config) built through the
 * nested Build class. After construction, setSpeed and setPitch update the stored value and
 * forward it straight to the DefaultExoPlayer given through setDefaultExoPlayer. That player must
 * therefore be attached before either setter is called, or a NullPointerException follows.
 */
package com.iflytek.drip.playerhubs.library.player.exoplayer;

import android.net.Uri;

public class ExoPlayerParams {

  private DefaultExoPlayer defaultExoPlayer;
  private Uri uri;
  private float speed = 1.0f;
  private float pitch = 1.0f;
  private int streamType;
  private ExoCacheConfig exoCacheConfig;


  /**
   * Copies every builder field; the player reference stays null until setDefaultExoPlayer is
   * called.
   */
  private ExoPlayerParams(Build build) {
    this.uri = build.uri;
    this.speed = build.speed;
    this.pitch = build.pitch;
    this.streamType = build.streamType;
    this.exoCacheConfig = build.exoCacheConfig;
  }

  public Uri getUri() {
    return uri;
  }

  public float getSpeed() {
    return speed;
  }

  public float getPitch() {
    return pitch;
  }

  public int getStreamType() {
    return streamType;
  }

  public ExoCacheConfig getExoCacheConfig() {
    return exoCacheConfig;
  }

  public void setDefaultExoPlayer(DefaultExoPlayer defaultExoPlayer) {
    this.defaultExoPlayer = defaultExoPlayer;
  }

  public void setPitch(float pitch) {
    this.pitch = pitch;
    defaultExoPlayer.setPitch(pitch);
  }

  public void setSpeed(float speed) {
    this.speed = speed;
    defaultExoPlayer.setSpeed(speed);
  }


  /**
   * Speed and pitch default to 1.0, and the stream type keeps its own default unless setStreamType
   * is called.
   */
  public static class Build {

    private Uri uri;
    private float speed = 1.0f;
    private float pitch = 1.0f;
    /**
     * DefaultExoPlayer's own streamType stays C.STREAM_TYPE_DEFAULT unless set.
     */
    private int streamType = 3;
    private ExoCacheConfig exoCacheConfig;

    public Build(Uri uri) {
      this.uri = uri;
    }

    public Build setSpeed(float speed) {
      this.speed = speed;
      return this;
    }

    public Build setPitch(float pitch) {
      this.pitch = pitch;
      return this;
    }

    public Build setStreamType(int streamType) {
      this.streamType = streamType;
      return this;
    }

    public Build setExoCacheConfig(ExoCacheConfig exoCacheConfig) {
      this.exoCacheConfig = exoCacheConfig;
      return this;
    }

    public ExoPlayerParams build() {
      return new ExoPlayerParams(this);
    }
  }

}
